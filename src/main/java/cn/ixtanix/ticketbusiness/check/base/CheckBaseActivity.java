/*
 * Base activity for check screens. onCreate removes the title bar, creates the RxManager and
 * inflater, hides the base layout, builds a wake lock tagged with getPath(), and starts a screen
 * listener that finishes the activity when the screen turns off. The activity is registered with
 * EventBus between onStart and onStop, so it only receives events while it is started. Resume and
 * pause report the page name and how long the page stayed visible. Helper methods show dialogs
 * sized as a fraction of the display, and show storage and camera permission prompts that lead to
 * overridable hooks.
 */
package cn.ixtanix.ticketbusiness.check.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.rx.RxManager;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;
import cn.ixtanix.ticketbusiness.check.widget.EditDialog;
import cn.ixtanix.ticketbusiness.check.widget.ImageDialog;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.face.util.PermissionsHelper;
import cn.ixtanix.ticketbusiness.face.util.ScreenListenerUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class CheckBaseActivity extends DamaiBaseActivity {
    /**
     * 用于获取上下文
     */
    public Context mContext;

    /**
     * The lock is created in onCreate with getPath() as its tag.
     */
    public PowerManager.WakeLock wakeLock;

    protected LayoutInflater mInflater;

    /**
     * Presenters read this field in their constructor, so it must exist before any presenter is
     * created.
     */
    public RxManager mRxManager;

    private ScreenListenerUtil screenListener;

    public static final int REQUEST_LOGIN_CODE = 1000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        mRxManager = new RxManager();
        mInflater = getLayoutInflater();

        hideBaseLayout();

        PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        // getPath() runs during the base onCreate, before a subclass's own onCreate body, so it
        // must not depend on fields that body sets.
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getPath());

        screenListener = new ScreenListenerUtil(this);
            // 屏幕状态监听的监听器
        screenStatusListener();
    }

    @Override
    public void dealHeaderClick(int v) {
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    public void onStart() {
        // Any exception from super.onStart() or from registering is caught and printed. EventBus
        // throws, for example, when the class has no @Subscribe methods or is already registered.
        try {
            super.onStart();

            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();

            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set at resume and read at pause. A pause 1500 ms after resume reports "1500".
     */
    long time = 0;
    @Override
    protected void onResume() {
        super.onResume();
        time = System.currentTimeMillis();
        SlsLogInfo.pageResume(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        long curTime = System.currentTimeMillis() - time;
        SlsLogInfo.pagePauseTime(this.getClass().getSimpleName(),curTime+"");
    }

    @Override
    protected void onDestroy (){
        // Pending subscriptions are cleared and the screen listener is removed. An exception while
        // unregistering is printed so the rest of teardown is not interrupted.
        super.onDestroy();
        stopProgressDialog();
        mRxManager.clear();
        try {
            screenListener.unregisterListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void screenStatusListener() {
        screenListener.begin(new ScreenListenerUtil.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                //解锁
                Log.e("Screen_onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                //屏幕亮屏
                Log.e("Screen_onScreenOn", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                // Finishing on screen off means the screen is shown again from a fresh start, not
                // resumed.
                finish();
                //息屏的时候结束当前界面
                Log.e("Screen_onScreenOff", "onScreenOff");
            }
        });
    }

    /**
     * 订阅受体
     */
    public abstract String getPath();

    /**
     * Subclasses implement this to act on ViewClickEvents. CheckBaseView posts these events with
     * mReceiver set to getPath().
     */
    public abstract void handleViewClickEvent(ViewClickEvent event);

    /**
     * Shows a CommonDialog, then resizes its window to 80% of the display width and 40% of its
     * height. On a 1080x1920 display that gives 864x768. The size is applied after show(), when
     * the window exists.
     */
    public void showDialog(Context context,boolean isDismiss,String mTitle,String mContent,String ltext,String rtext,CommonDialog.OnSubmitListener mListener){

        Dialog customDialog = new CommonDialog(context,isDismiss,mTitle,mContent,ltext,rtext,mListener);
        customDialog.show();

        Window dialogWindow = customDialog.getWindow();
        RelativeLayout dialogBody = dialogWindow.findViewById(R.id.rl_dialog);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        int height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = height; // 高度设置为屏幕的0.4
        dialogWindow.setAttributes(p); // 设置生效
    }

    /**
     * Called by the positive button of showStorageTips. It does nothing here unless a subclass
     * overrides it.
     */
    public void getStoragePermission(){

    }
    public void showStorageTips(){
        String[] PERMISSION_READIMEI = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The prompt appears only while WRITE_EXTERNAL_STORAGE is not granted. It cannot be
        // cancelled, and its negative button runs no action.
        if (!PermissionsHelper.hasPermissions(PERMISSION_READIMEI)) {
            cn.ixtanix.ticketbusiness.uikit.view.CommonDialog mCommonDialog = new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.Builder(mContext)
                    .setTitle("存储权限")
                    .setMessage("帮助您实现图片和文件的保存和读取")
                    .setPositiveButton("去开启", new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            getStoragePermission();
                        }
                    }).setCancelable(false)
                    .setNegativeButton("再想想", new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .create();
            mCommonDialog.show();
        }
    }

    /**
     * Called by the positive button of showCameraTips. It does nothing here unless a subclass
     * overrides it.
     */
    public void getCameraPermission(){

    }
    public void showCameraTips(){
        String[] PERMISSION_READIMEI = new String[]{Manifest.permission.CAMERA};

        // Shown only while CAMERA is not granted. It is not cancellable, and the negative button
        // runs no action.
        if (!PermissionsHelper.hasPermissions(PERMISSION_READIMEI)) {
            cn.ixtanix.ticketbusiness.uikit.view.CommonDialog mCommonDialog = new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.Builder(mContext)
                    .setTitle("获取相机权限")
                    .setMessage("帮助您使用摄像功能进行扫码验票")
                    .setPositiveButton("去开启", new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            getCameraPermission();
                        }
                    }).setCancelable(false)
                    .setNegativeButton("再想想", new cn.ixtanix.ticketbusiness.uikit.view.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .create();
            mCommonDialog.show();
        }
    }

    /**
     * The camera hooks do nothing by default, and isTorchOn reports false, until a subclass
     * overrides them.
     */
    public void setZoom(int zoomValue) {

    }

    public void startContinueZoom(int action){

    }

    public void revertZoom(){

    }

    public boolean isTorchOn() {
        return false;
    }

    /**
     * Shows an ImageDialog sized as a square: the width is 80% of the display and the height
     * copies the width. A 1080-wide display gives 864x864.
     */
    public void showDialogImage(Context context,Bitmap bitmap) {
        Dialog customDialog = new ImageDialog(context, bitmap,"","");
        customDialog.show();

        Window dialogWindow = customDialog.getWindow();
        RelativeLayout dialogBody = dialogWindow.findViewById(R.id.rl_dialog);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        int height = (int) (d.getHeight() * 0.4);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = p.width; // 高度与宽度相同
        dialogWindow.setAttributes(p); // 设置生效
    }

    /**
     * Unlike showDialog, this leaves the EditDialog at its default window size.
     */
    public void showDialogEdit(Context context,boolean isDismiss,String mTitle,String mContent,String ltext,String rtext,EditDialog.OnSubmitListener mListener){

        Dialog customDialog = new EditDialog(context,isDismiss,mTitle,mContent,ltext,rtext,mListener);
        customDialog.show();

    }
}
