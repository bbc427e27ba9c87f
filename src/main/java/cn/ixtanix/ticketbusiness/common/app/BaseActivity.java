/*
 * Base for the app's screens. In onCreate it first checks AppStatusManager: if the app is marked
 * as recycled, it relaunches the launcher intent and kills the process. Otherwise it registers
 * with AppManager, asks for a portrait window with no title, inflates activity_base, adds the
 * shared header and the subclass layout, and then calls initView. Subclasses supply the title, the
 * layout id and header click handling. Header taps are turned into one of four codes, depending on
 * whether the icon or the text is visible. A shared progress dialog, intent helpers, foreground
 * tracking and toast shortcuts are also provided.
 */
package cn.ixtanix.ticketbusiness.common.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.image.DMImageLoader;
import cn.ixtanix.ticketbusiness.common.util.AppStatus;
import cn.ixtanix.ticketbusiness.common.util.AppStatusManager;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;

/*@description:所有Activity的基类，视图布局文件默认 R.layout.activity_base,基类提供一些页面常用功能，如Activity管理，页面跳转等
* */
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    public Context mContext;

    /**
     * These are static, so they are shared by every activity: a spinner shown by one screen blocks
     * spinners on the others until stopProgressDialog clears the flag, or until 60 seconds have
     * passed.
     */
    public static boolean isShowDialog = false;
    public static long showTime = 0;

    // headLayout
    protected LayoutInflater mInflater;
    protected LinearLayout bese_head_view, bese_content_view, base_content_llyt;
    protected LinearLayout base_header_left, base_header_right;
    protected ImageView base_left_icon, base_right_icon;
    protected TextView base_left_text, base_header_title, base_right_text;
    protected LinearLayout base_title_layout;
    protected View base_head_title_view;
    /**
     * Codes passed to dealHeaderClick. onClick picks one from the header side that was tapped and
     * whichever of its icon or text is visible.
     */
    protected static final int HEADER_LEFT_TEXT = 10001; // 左侧是文字
    protected static final int HEADER_RIGHT_TEXT = 10002;
    protected static final int HEADER_LEFT_ICON = 10003; // 左侧是图标

    protected static final int HEADER_RIGHT_ICON = 10004; // 右侧是图标

    protected DMProgressDialog progressDialog;

    /**
     * Set to true in onResume and false in onPause.
     */
    private boolean mIsForeground = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // In the recycled branch, the activity starts the launcher intent with CLEAR_TOP and ends
        // the process, so no view is set up and initView never runs.
        if (appStatus == AppStatus.STATUS_RECYCLE) {   //App被强杀后重启进首页
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // The order matters. mInflater must exist before addContentView.
            // doBeforeSetcontentView requests the no-title feature, which Android only accepts
            // before setContentView. mContext is set before initView so that subclasses can use it
            // there.
            mInflater = this.getLayoutInflater();
            doBeforeSetcontentView();//基类初始化
            setContentView(R.layout.activity_base);
            addContentView();
            mContext = this;
            initView();
        }
    }

    protected void addContentView() {
        bese_head_view=findViewById(R.id.bese_head_view);
        bese_content_view=findViewById(R.id.bese_content_view);
        base_content_llyt=findViewById(R.id.base_content_llyt);
        bese_head_view.setVisibility(View.VISIBLE);
        // The header is added and its children are bound by setBaseHeadView before the subclass
        // layout is inflated, so the header fields are ready by the time initView runs.
        base_head_title_view = mInflater.inflate(R.layout.base_header_view, null);
        bese_head_view.addView(base_head_title_view);
        setBaseHeadView();
        // A getLayoutId of 0 adds no content view. Otherwise the subclass layout fills the content
        // area.
        if (getLayoutId() != 0) {
            View childView = mInflater.inflate(getLayoutId(), null);
            bese_content_view.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * base_title_layout is only assigned in setBaseHeadView, so call this after onCreate's setup.
     * A color string that cannot be parsed is logged, and the background stays unchanged.
     */
    public void setBaseLayoutColor(String color) {
        try {
            base_title_layout.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        }
    }
    public void setBaseLayoutGradientColor(GradientDrawable gradientDrawable) {
        // View.setBackground needs API 16. Below that, the gradient is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            base_title_layout.setBackground(gradientDrawable);
        }
    }
    /**
     * 隐藏头部header
     */
    protected void hideBaseLayout() {
        bese_head_view.setVisibility(View.GONE);
    }

    public abstract void initView();

    protected abstract String setTitle();

    public abstract int getLayoutId();

    /**
     * head 功能
     *
     * @param HeaderIndex 被点击的头部位置
     */
    public abstract void dealHeaderClick(int HeaderIndex);

    /**
     * setContentView 之前的初始化
     */
    private void doBeforeSetcontentView() {
        //将当前Activity加入Applcation栈内
        AppManager.getAppManager().addActivity(this);
        // 无标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * activity之间的相互跳转
     *
     * @param clazz activity 的名字
     */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(clazz, null, requestCode);
    }

    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        try {
            if (!isFinishing()) {
                if (progressDialog == null) {
                    // Built lazily from mContext on first use, so this method needs onCreate to
                    // have finished its setup.
                    progressDialog = new DMProgressDialog(mContext).createDialog();
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 这里dialog被取消的时候回调的方法
                        }
                    });
                }
                // Shows the dialog only if it is not already showing, and either no spinner is
                // flagged or the flag is older than 60,000 ms. Example: another screen set the
                // flag at t=0 and never stopped it. A call at t=30s does nothing, and a call at
                // t=61s shows the dialog and resets showTime.
                if ((!progressDialog.isShowing() && !isShowDialog)||((!progressDialog.isShowing() && isShowDialog) && System.currentTimeMillis()-showTime>60*1000)) {
                    isShowDialog = true;
                    showTime =System.currentTimeMillis();
                    progressDialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void stopProgressDialog() {
        // The shared flag is cleared even while finishing. The dialog is dismissed and dropped
        // only when the activity is not finishing, so the next start builds a fresh one.
        isShowDialog = false;
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
        // Leaving the screen stops the spinner, which also clears the shared flag so the next
        // screen can show its own.
        if (progressDialog != null && progressDialog.isShowing()) {
            stopProgressDialog();
        }
    }

    //页面销毁时关闭dialog，并将当前Activity移出栈
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog, then hands this activity to AppManager.finishActivity, the
        // counterpart of the addActivity call made in doBeforeSetcontentView.
        stopProgressDialog();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 不设置head  左侧文字内容
     */
    protected void setLeftNothing() {
        base_header_left.setVisibility(View.GONE);
    }

    /**
     * 不设置head 右侧内容
     */
    protected void setRightNothing() {
        base_header_right.setVisibility(View.GONE);
    }

    /**
     * 设置head  左侧文字内容
     *
     * @param title 左侧文字
     */
    protected void setLeftTitle(String title) {
        // Showing the text and hiding the icon changes which code onClick reports for the left
        // side.
        base_left_text.setText(title);
        base_left_text.setVisibility(View.VISIBLE);
        base_left_icon.setVisibility(View.GONE);
    }

    /**
     * 设置head 右侧内容
     *
     * @param title 右侧文字
     */
    public void setRightTitle(String title) {
        base_right_text.setText(title);
        base_right_text.setVisibility(View.VISIBLE);
        base_right_icon.setVisibility(View.GONE);
    }

    public void setRightTitleColor(String color) {
        try {
            base_right_text.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        }
    }
    public void setRightTitleClick(View.OnClickListener onClickListener) {

        base_right_text.setOnClickListener(onClickListener);
    }

    /**
     * 设置head 左侧图标
     *
     * @param icon 图标资源id
     */
    protected void setLeftIcon(int icon) {
        base_left_icon.setBackgroundResource(icon);
        base_left_text.setVisibility(View.GONE);
        base_left_icon.setVisibility(View.VISIBLE);

    }

    public void setRightIcon(String icon) {
        // Loads the icon from a string source through DMImageLoader and hides the right text, so
        // taps then report HEADER_RIGHT_ICON.
        DMImageLoader.instance().load(icon).into(base_right_icon);
        base_right_text.setVisibility(View.GONE);
        base_right_icon.setVisibility(View.VISIBLE);
    }

    public void setRightIconClick(View.OnClickListener onClickListener) {

        base_right_icon.setOnClickListener(onClickListener);
    }

    // 基础头部
    private void setBaseHeadView() {
        base_left_icon = (ImageView) base_head_title_view
                .findViewById(R.id.base_left_icon);
        base_right_icon = (ImageView) base_head_title_view
                .findViewById(R.id.base_right_icon);

        base_left_text = (TextView) base_head_title_view
                .findViewById(R.id.base_left_text);
        base_header_title = (TextView) base_head_title_view
                .findViewById(R.id.base_header_title);
        base_right_text = (TextView) base_head_title_view
                .findViewById(R.id.base_right_text);
        base_header_left = (LinearLayout) base_head_title_view
                .findViewById(R.id.base_header_left);
        base_header_right = (LinearLayout) base_head_title_view
                .findViewById(R.id.base_header_right);
        base_title_layout = (LinearLayout) base_head_title_view.findViewById(R.id.title_layout);
        // Both header sides route to this activity's onClick. A subclass that overrides onClick
        // must call super to keep header taps reaching dealHeaderClick.
        base_header_left.setOnClickListener(this);
        base_header_right.setOnClickListener(this);
        // 设置title内容
        if (!TextUtils.isEmpty(setTitle())) {
            base_header_title.setText(setTitle());
        }
    }

    public void setTitleContent(String title) {
        base_header_title.setText(title);
    }

    public TextView getTitleView() {
        return base_header_title;
    }

    protected void removeHeadTitleView() {
        bese_head_view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.base_header_left) {
            // The icon is checked first, so if both the icon and the text are visible the icon
            // code wins. If neither is visible, no callback is made.
            if (base_left_icon.getVisibility() == View.VISIBLE)
                dealHeaderClick(HEADER_LEFT_ICON);
            else if (base_left_text.getVisibility() == View.VISIBLE)
                dealHeaderClick(HEADER_LEFT_TEXT);
        } else if (i == R.id.base_header_right) {
            if (base_right_icon.getVisibility() == View.VISIBLE)
                dealHeaderClick(HEADER_RIGHT_ICON);
            else if (base_right_text.getVisibility() == View.VISIBLE)
                dealHeaderClick(HEADER_RIGHT_TEXT);

        }
    }

    /**
     * activity 是否为前台显示
     * 非前台时不执行方法
     */
    public boolean isActivityForeground() {
        return mIsForeground;
    }

    protected boolean isActivityFinsihed() {
        return isFinishing() || isActivityDestroyed();
    }

    private boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17. On older versions the activity counts as not
        // destroyed, and isActivityFinsihed relies on isFinishing alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return false;
    }

    public void showShortToast(String content) {
        ToastUitls.showShort(content);
    }
    public void showShortToast(int content) {
        ToastUitls.showShort(content);
    }

    public void showLongToast(int content) {
        ToastUitls.showLong(content);
    }

    public void showLongToast(String content) {
        ToastUitls.showLong(content);
    }
    public void showToastWithImg(String content, int img) {
        ToastUitls.showToastWithImg(content, img);
    }

    public void showNetErrorTip() {
        // Uses the net_error string and icon. The overload below takes a custom message with the
        // same icon.
        ToastUitls.showToastWithImg(getText(R.string.net_error).toString(), R.drawable.ic_net_error);
    }

    public void showNetErrorTip(String netError) {
        ToastUitls.showToastWithImg(netError, R.drawable.ic_net_error);
    }
}
