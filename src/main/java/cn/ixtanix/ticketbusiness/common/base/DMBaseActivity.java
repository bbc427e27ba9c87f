/*
 * Base activity that nests each subclass layout inside a shared frame, with a navigation bar above
 * a content area, and then lays full-size state or progress views over that area. The content area
 * exists only after setContentView(int), so the overlay methods depend on it having run first.
 * Lifecycle callbacks toggle screenshot detection and, when a subclass supplies a tracking builder
 * through getUTBuilder, report resume and pause with it. Permission requests pass their results to
 * a listener, and a tap on screenshot feedback opens a feedback screen with the image path.
 */
package cn.ixtanix.ticketbusiness.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.permission.Action;
import cn.ixtanix.ticketbusiness.common.permission.AndPermission;
import cn.ixtanix.ticketbusiness.common.permission.DefaultRationale;
import cn.ixtanix.ticketbusiness.common.permission.PermissionSetting;
import cn.ixtanix.ticketbusiness.common.permission.Rationale;
import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;
import cn.ixtanix.ticketbusiness.commonbusiness.screenshot.ScreenShotDetector;
import cn.ixtanix.ticketbusiness.uikit.navigation.NavigationView;
import cn.ixtanix.ticketbusiness.uikit.stateview.StateView;
import cn.ixtanix.ticketbusiness.uikit.stateview.StateViewBuilder;
import cn.ixtanix.ticketbusiness.uikit.view.PageProgressView;

import java.util.List;

public class DMBaseActivity extends FragmentActivity implements DMBaseConfigListener {
    //content layout
    private FrameLayout contentLayout;
    private NavigationView navigationView;
    //StateView
    private StateView stateView;
    /**
     * True while a state view is attached, so a second one is blocked until dissmissStateView
     * resets it.
     */
    private boolean isShowStateView;

    //ProgressView
    private PageProgressView pageProgressView;
    private boolean isShowProgressView;

    /**
     * Built in onCreate and passed to every permission request as its rationale.
     */
    private Rationale mRationale;

    private PermissionSetting mSetting;
    //ut
    private DamaiUTKey.Builder mBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        // Any exception from registering the screenshot listener or from getUTBuilder is
        // swallowed; mBuilder then stays null and the resume and pause tracking calls are skipped.
        try {
            ScreenShotDetector.getInstance().setScreenShotDetectorListener(mScreenShotListener);
            // Read only once here, so a subclass's getUTBuilder must not depend on state that its
            // own onCreate sets up later.
            mBuilder = getUTBuilder();
        } catch (Exception e) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so layout params on either root tag are not applied; the
        // content view later gets the FrameLayout defaults, which fill the area.
        View mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_base_main, null);
        super.setContentView(mainLayout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);

        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Index 0 keeps the page content at the bottom of the stack, so state and progress views
        // appended later draw on top of it.
        contentLayout.addView(contentView, 0);

        // Runs after the lookups above because it needs navigationView; isShowNavigation is
        // consulted again on each setContentView call.
        initView();
    }

    private void initView() {
        if (isShowNavigation()) {
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setLeftItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            navigationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Detection stays active while this activity is in the foreground and is paused again
            // in onPause.
            ScreenShotDetector.getInstance().setPauseDetectWhenAppBackground(false);
            if (mBuilder != null) {
                UTHelper.getInstance().onActivityResume(this, mBuilder);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            ScreenShotDetector.getInstance().setPauseDetectWhenAppBackground(true);
            if (mBuilder != null) {
                UTHelper.getInstance().onActivityPause(this, mBuilder);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Defaults to true; a subclass returns false to hide the bar with GONE, which also frees its
     * space.
     */
    @Override
    public boolean isShowNavigation() {
        return true;
    }

    /**
     * toast
     *
     * @param msg
     */
    public void toast(final String msg) {
        DMBaseUIUtils.instance().toast(this, msg);
    }


    /**
     * alert
     *
     * @param mContext
     * @param title
     * @param msg
     * @param negativeStr
     * @param negativeListener
     */
    public void alertDialog(Context mContext, String title, String msg, String negativeStr, DialogInterface.OnClickListener negativeListener) {
        DMBaseUIUtils.instance().alertDialog(mContext, title, msg, negativeStr, negativeListener, "", null);
    }

    public void alertDialog(Context mContext, String title, String msg, String negativeStr, DialogInterface.OnClickListener negativeListener, String positiveStr, DialogInterface.OnClickListener postiveListener) {
        DMBaseUIUtils.instance().alertDialog(mContext, title, msg, negativeStr, negativeListener, positiveStr, postiveListener);
    }


    /**
     * 展示页面的状态(有网络状态  没有网络状态   请求提示状态)
     *
     * @param state
     */
    public void showStateView(StateView.State state) {
        // A call while a state view is showing is ignored even if the state differs, so dismiss
        // first to switch states. contentLayout is assigned only in setContentView, which must
        // already have run.
        if (!isShowStateView) {
            stateView = new StateView(this);
            stateView.setState(state);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(stateView, layoutParams);
            isShowStateView = true;
        }
    }

    /**
     * 展示页面的状态(自定义)
     *
     * @param stateBuilder
     */
    public void showStateView(StateViewBuilder stateBuilder) {
        // Same rule as the state overload: the call is ignored while a state view is already
        // attached.
        if (!isShowStateView) {
            stateView = new StateView(this);
            stateView.setStateViewBuilder(stateBuilder);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(stateView, layoutParams);
            isShowStateView = true;
        }
    }

    /**
     * dissmiss state view
     */
    public void dissmissStateView() {
        // stateView is kept after removal, so this check stays true and repeat calls only remove
        // it again and clear the flag.
        if (stateView != null) {
            contentLayout.removeView(stateView);
            isShowStateView = false;
        }
    }

    /**
     * show progress view
     */
    public void showProgressView() {
        // An empty message makes the other overload skip setMessage, so no message is set.
        showProgressView("");
    }

    public void showProgressView(String msg) {
        if (!isShowProgressView) {
            pageProgressView = new PageProgressView(this);
            // isEmpty treats both null and the empty string as no message.
            if (!TextUtils.isEmpty(msg)) {
                pageProgressView.setMessage(msg);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(pageProgressView, layoutParams);
            isShowProgressView = true;
        }
    }


    /**
     * dismiss progress view
     */
    public void dissmissProgressView() {
        // As in dissmissStateView, pageProgressView is kept, so the check passes on every call
        // after the first show.
        if (pageProgressView != null) {
            contentLayout.removeView(pageProgressView);
            isShowProgressView = false;
        }
    }
    /**
     * 获取当前界面的NavigationView
     * @return
     */
    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * 获取权限(单个)
     * @param requestListener
     * @param permissions
     */
    public void requestPermission(final DMBasePermissionRequestListener requestListener, String... permissions) {
        // A denial opens the settings prompt only when a permission is permanently denied.
        AndPermission.with(this).permission(permissions).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // The list the library reports as granted is passed on as given.
                requestListener.onPermissionSuccess(permissions);
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // The listener hears of the failure before any settings prompt is shown.
                requestListener.onPermissionFail(permissions);
                if (AndPermission.hasAlwaysDeniedPermission(DMBaseActivity.this, permissions)) {
                    mSetting.showSetting(permissions);
                }
            }
        }).start();
    }

    /**
     * 获取权限(多个)
     * @param requestListener
     * @param permissions
     */
    public void requestPermission(final DMBasePermissionRequestListener requestListener, String[]... permissions) {
        // Same flow as the String overload, but each argument is an array of permissions. A single
        // String[] argument binds to the String overload, since it matches that one without
        // varargs; this one is chosen for several arrays or a String[][].
        AndPermission.with(this).permission(permissions).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                requestListener.onPermissionSuccess(permissions);
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                requestListener.onPermissionFail(permissions);
                if (AndPermission.hasAlwaysDeniedPermission(DMBaseActivity.this, permissions)) {
                    mSetting.showSetting(permissions);
                }
            }
        }).start();
    }

    /**
     * Returning null leaves tracking off; a subclass returns a builder to have resume and pause
     * reported.
     */
    @Override
    public DamaiUTKey.Builder getUTBuilder() {
        return null;
    }

    //Screen Shot
    private ScreenShotDetector.IScreenShotDetectorListener mScreenShotListener = new ScreenShotDetector.IScreenShotDetectorListener() {
        @Override
        public void onDetected(String screenShotPath, Activity mActivity) {

        }

        // Finishes the activity that the detector reports, then starts the feedback screen from
        // this one and passes the screenshot path under imagePath. The target class is named by a
        // string, so it is resolved only when the intent is started.
        @Override
        public void onFeedbackClick(String screenShotPath, Activity mActivity) {
            mActivity.finish();
            Intent intent = new Intent();
            intent.setClassName(DMBaseActivity.this, "cn.ixtanix.mine.activity.FeedBackListActivity");
            intent.putExtra("imagePath", screenShotPath);
            startActivity(intent);
        }
    };

}
