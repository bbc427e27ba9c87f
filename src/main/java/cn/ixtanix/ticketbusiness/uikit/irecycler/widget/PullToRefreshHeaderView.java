/*
 * Supplies the header for a pull-to-refresh list: a static image while idle and a looping frame
 * animation while refreshing. It implements RefreshTrigger, and its callbacks drive it. onStart
 * records the header height, and onMove starts the animation once the pull reaches that height.
 * onRefresh and onComplete swap which image is visible, and onReset restores the idle image and
 * stops the animation.
 */
package cn.ixtanix.ticketbusiness.uikit.irecycler.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.uikit.irecycler.RefreshTrigger;

/**
 * 类描述：自定义PullHeader
 *
 */
public class PullToRefreshHeaderView extends FrameLayout implements RefreshTrigger {
    //默认header高度
    public static final int DEFAULT_HEADER_VIEW_HEIGHT = 70;
    //默认图案
    private ImageView mDefaultView;
    //动画View
    private ImageView mAnimView;
    /**
     * Taken from mAnimView's background after the loading drawable is set, so starting or stopping
     * it animates that view; setOneShot(false) makes it loop instead of stopping after one pass.
     */
    private AnimationDrawable mAnimationDrawable;

    private LinearLayout mPullToRefreshBackGround;

    //header高度
    private int mHeight;

    /**
     * Builds through the one-argument constructor, then gives the header MATCH_PARENT width and
     * DEFAULT_HEADER_VIEW_HEIGHT passed through DensityUtil.dip2px, as LinearLayout params.
     */
    public static PullToRefreshHeaderView getInstance(Context context){
        PullToRefreshHeaderView pullToRefreshHeaderView = new PullToRefreshHeaderView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, DEFAULT_HEADER_VIEW_HEIGHT));
        pullToRefreshHeaderView.setLayoutParams(params);
        return pullToRefreshHeaderView;
    }

    public PullToRefreshHeaderView(Context context) {
        this(context,null);
    }

    /**
     * Inflates the same layout as the attribute-based constructor, but also finds the background
     * container and applies backGround to it when it is nonzero; zero keeps the layout's own
     * background.
     */
    public PullToRefreshHeaderView(Context context,int backGround) {
        super(context, null, 0);
        inflate(context, R.layout.pull_to_refresh_layout, this);
        mDefaultView = (ImageView) findViewById(R.id.pull_to_refresh_default_view);
        mPullToRefreshBackGround = (LinearLayout) findViewById(R.id.puulltorefresh_bg);

        if (backGround!=0){
            mPullToRefreshBackGround.setBackgroundResource(backGround);
        }
        mAnimView = (ImageView) findViewById(R.id.pull_to_refresh_anim_view);
        mAnimView.setBackgroundResource(R.drawable.pull_to_refresh_loading);
        // The cast holds only if pull_to_refresh_loading yields an AnimationDrawable; any other
        // drawable type would throw ClassCastException here.
        mAnimationDrawable = (AnimationDrawable) mAnimView.getBackground();
        mAnimationDrawable.setOneShot(false);
    }

    public PullToRefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.pull_to_refresh_layout, this);
        mDefaultView = (ImageView) findViewById(R.id.pull_to_refresh_default_view);
        mAnimView = (ImageView) findViewById(R.id.pull_to_refresh_anim_view);
        mAnimView.setBackgroundResource(R.drawable.pull_to_refresh_loading);
        mAnimationDrawable = (AnimationDrawable) mAnimView.getBackground();
        mAnimationDrawable.setOneShot(false);
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
       mHeight = headerHeight;
    }

    @Override
    public void onMove(boolean isComplete, boolean automatic, int moved) {
        // Acts only while the refresh is not complete. With mHeight 200, a moved value of 150
        // leaves the animation idle, and 200 or more starts it.
        if(!isComplete){
            if(moved >=mHeight){
                mAnimationDrawable.start();
            }
        }
    }

    @Override
    public void onRefresh() {
        mDefaultView.setVisibility(View.INVISIBLE);
        mAnimView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // Restores the static image but leaves the drawable running; only onReset stops it.
        mDefaultView.setVisibility(View.VISIBLE);
        mAnimView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReset() {
        mDefaultView.setVisibility(View.VISIBLE);
        mAnimView.setVisibility(View.INVISIBLE);
        // Stops only a running drawable, so an onReset while idle just restores visibility.
        if(mAnimationDrawable.isRunning()){
            mAnimationDrawable.stop();
        }
    }
}
