/*
 * Refresh header that shows an arrow while pulling and a loading view while refreshing. onStart
 * stores the threshold height, and onMove turns the arrow to 180 degrees once the pull reaches it.
 * onRefresh swaps the arrow for the loading view, and onComplete and onReset restore the upright,
 * visible arrow.
 */
package cn.ixtanix.ticketbusiness.uikit.irecycler.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.uikit.irecycler.RefreshTrigger;

/**
 * 下拉刷新头：下拉时箭头，超过头部高度箭头翻转，刷新中显示加载圈
 */
public class PullToRefreshArrowLoadingView extends FrameLayout implements RefreshTrigger {
    /**
     * Height in dp. getInstance converts it to pixels and sets it as the layout height, which the
     * list reads as the refresh threshold.
     */
    public static final int DEFAULT_HEADER_VIEW_HEIGHT = 70;
    private final View mArrowView;
    private final View mLoadingView;
    /**
     * Threshold from the last onStart. Before any onStart it is 0, so any move shows the arrow
     * flipped.
     */
    private int mHeight;

    public static PullToRefreshArrowLoadingView getInstance(Context context) {
        PullToRefreshArrowLoadingView view = new PullToRefreshArrowLoadingView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, DEFAULT_HEADER_VIEW_HEIGHT)));
        return view;
    }

    public PullToRefreshArrowLoadingView(Context context) {
        super(context);
        inflate(context, R.layout.pull_to_refresh_arrow_loading_layout, this);
        mArrowView = findViewById(R.id.pull_to_refresh_default_view);
        mLoadingView = findViewById(R.id.pull_to_refresh_anim_view);
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        mHeight = headerHeight;
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        if (!finished) {
            // With a 140 px threshold, a pull of 139 keeps the arrow at 0 degrees and a pull of
            // 140 turns it to 180.
            mArrowView.setRotation(moved >= mHeight ? 180 : 0);
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRefresh() {
        mArrowView.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        onReset();
    }

    @Override
    public void onReset() {
        mArrowView.setRotation(0);
        mArrowView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(INVISIBLE);
    }
}
