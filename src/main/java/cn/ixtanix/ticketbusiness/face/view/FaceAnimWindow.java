/*
 * Full-screen popup that dims the screen with translucent black and shows one performance's
 * project, venue and start time in an animated panel. show() anchors it at the bottom of the given
 * root view and plays an entry animation on llWindow. Every dismissal goes through the overridden
 * dismiss(), whether it comes from the backdrop, the close icon or outside code. That method plays
 * a hide animation before actually closing and then invokes the FaceCallBack, so the callback has
 * to be set with setCallBack before the window can be dismissed.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.ViewUtils;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceCallBack;
import cn.ixtanix.ticketbusiness.uikit.iconfont.DMIconFontTextView;

public class FaceAnimWindow extends PopupWindow {

    private Context context;
    private Activity activity;

    private View contentView;
    private TextView tvClose;
    private View viewParent;

    private TextView venueName;
    private TextView projectName;
    private TextView performTime;

    private LinearLayout llWindow;
    private LinearLayout llWindowContent;
    private FaceCallBack callBack;

    public FaceAnimWindow(Context context, View mRoot,Activity mActivity) {
        super(context);
        this.context = context;
        activity = mActivity;
        viewParent = mRoot;

        contentView = LayoutInflater.from(context).inflate(R.layout.face_window_layout, null);
        // An alpha of 0xbf over black gives the translucent backdrop behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xbf000000));
        setContentView(contentView);

        // 设置可获取焦点
        setFocusable(true);
        // 设置允许在外点击消失
        setOutsideTouchable(true);
        // 刷新状态
        this.update();

        // MATCH_PARENT in both directions makes the backdrop fill the screen, so a tap anywhere
        // outside the panel lands on contentView.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initView();

        // Taps on the dimmed backdrop close the window through the animated dismiss().
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }

    public void setData(FaceTodayPerformResult.FaceTodayPerformData data) {
        // A null data object leaves the previous texts unchanged; otherwise each field goes
        // through ViewUtils.setViewOrGone.
        if (data != null) {
            ViewUtils.setViewOrGone(projectName, data.projectName);
            ViewUtils.setViewOrGone(venueName, data.venueName);
            ViewUtils.setViewOrGone(performTime, data.startTime);
        }
    }

    private void initView() {
        tvClose = (DMIconFontTextView) contentView.findViewById(R.id.face_tv_window_close);
        projectName = (TextView) contentView.findViewById(R.id.face_tv_window_project_name);
        venueName = (TextView) contentView.findViewById(R.id.face_tv_window_venue_name);
        performTime = (TextView) contentView.findViewById(R.id.face_tv_window_perform_time);
        llWindow= (LinearLayout) contentView.findViewById(R.id.face_ll_anim_window);
        llWindowContent= (LinearLayout) contentView.findViewById(R.id.face_ll_window_content);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
        // Attaching a click listener below makes the view clickable again, so the panel consumes
        // its own taps and they never reach the backdrop listener on contentView.
        llWindowContent.setClickable(false);
        // 拦截内容区域点击，避免触发外层关闭
        llWindowContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void show() {
        Window mWindow = activity.getWindow();
        // Nothing is shown when the activity has no window.
        if (mWindow != null) {
            showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_show);
            llWindow.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        // On API level 16 exactly, the window closes at once without the hide animation.
        if (Build.VERSION.SDK_INT== Build.VERSION_CODES.JELLY_BEAN) {
            callSuperDismiss();
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real dismissal waits for the animation to end so the panel stays visible
                    // while it plays.
                    callSuperDismiss();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
           llWindow.startAnimation(animation);
        }
    }

    /**
     * Closes the popup through PopupWindow.dismiss() and then notifies the callback, so callBack
     * must be non-null by this point.
     */
    public void callSuperDismiss(){
        super.dismiss();
        callBack.callBackFunc();
    }
    public void setCallBack(FaceCallBack callBack) {
        this.callBack = callBack;
    }
}
