/*
 * Runs the camera face check-in screen for one performance passed in the intent. The flow is
 * permission request, face SDK and camera start-up, a device check, live detection, cropping the
 * best face into a Base64 JPEG, and a verify request whose answer appears in a result fragment.
 * Two counters share the work. `status` (-1, 0, 1) decides whether preview frames reach the
 * detector at all. `currentStatus` (0–8) is set by setEnvironmentView and decides what the screen
 * shows and what the bottom button and error button do. A ten-minute no-face countdown puts the
 * screen to sleep, and turning the screen off finishes the activity.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.user.ManageUTHelper;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult;
import cn.ixtanix.ticketbusiness.face.bean.FaceVerifyResult;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceCallBack;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceControlCallBack;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTimeDownCallBack;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.request.FaceVerifyRequest;
import cn.ixtanix.ticketbusiness.face.ut.FaceUtHelper;
import cn.ixtanix.ticketbusiness.face.util.AppMonitorUtil;
import cn.ixtanix.ticketbusiness.face.util.BatteryUtil;
import cn.ixtanix.ticketbusiness.face.util.FaceResultSound;
import cn.ixtanix.ticketbusiness.face.util.PermissionsHelper;
import cn.ixtanix.ticketbusiness.face.util.ScreenBrightUtils;
import cn.ixtanix.ticketbusiness.face.util.ScreenListenerUtil;
import cn.ixtanix.ticketbusiness.face.util.TimeDown;
import cn.ixtanix.ticketbusiness.face.util.TimeUtils;
import cn.ixtanix.ticketbusiness.face.verifyclient.camera.MVideoRecorder;
import cn.ixtanix.ticketbusiness.face.verifyclient.util.ImageUtil;
import cn.ixtanix.ticketbusiness.face.view.FaceAnimWindow;
import cn.ixtanix.ticketbusiness.face.view.FaceErrorPageView;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;
import cn.ixtanix.ticketbusiness.face.view.ViewfinderView;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import com.alibaba.security.rp.verifysdk.FaceInfo;
import com.alibaba.security.rp.verifysdk.FaceRect;
import com.alibaba.security.rp.verifysdk.VerifyFaceEngine;
import com.alibaba.security.rp.verifysdk.service.VerifySDKManager;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 人脸识别页面Activity
 */
public class FaceVerifyActivity extends DamaiBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, FaceCallBack, FaceControlCallBack, FaceTimeDownCallBack, FaceTitleCallback, PermissionsHelper.PermissionCallbacks, MVideoRecorder.VideoRecorderListener, FaceErrorPageView.onErrorBtnClickListener {
    /**
     * Used as a log tag and also as the tag of the wake lock created in onResume.
     */
    private static String TAG = "FaceVerifyActivity";
    /**
     * Rebuilt on every showFragment call. closeFragment and onKeyDown act on it only while it is
     * visible.
     */
    private FaceVerifyFragment faceVerifyFragment;
    /**
     * Passed to LoginHelper.doLogin and matched in onActivityResult, where a RESULT_OK answer
     * re-runs initEnvironment.
     */
    private static final int REQUEST_LOGIN_CODE = 100;
    private SurfaceView surfaceView;
    private ImageView faceDrawing;
    private RelativeLayout face_rl_moddle_view;//中间的布局
    private RelativeLayout face_rl_verify_layout;
    private ViewfinderView viewfinderView;//视频流周围盖着的布局
    private TextView tv_username;
    private FrameLayout flFaceResultContainer;//人脸结果显示布局
    private FrameLayout flFaceSurface;


    /**
     * The face box overlay. drawRectNew positions and shows it, and removeRect hides it whenever
     * no qualified face is in view or a result is shown.
     */
    private View viewRect;

    private ImageView ivVerifyStatusSuccessIcon;//图片验证成功的图标
    private ImageView ivVerifyStatusSleepIcon;//图片休眠图标
    private TextView tvVerifyStatusTip;//当前步骤提示textview
    private TextView tvVerifyStatusAction;//去验证的button
    private ProgressBar progressBar;
    private FaceTitleView titleView;

    /**
     * Created during construction and so bound to the thread that builds the activity. It carries
     * message 100 (close the result and resume) and message 101 (start the camera and SDK).
     * onDestroy sets it to null, and initEnvironment and closeFragment recreate it if it is
     * missing.
     */
    private MyHandler hanlder = new MyHandler();
    private ScreenListenerUtil screenListener;

    /**
     * Required: onCreate finishes the activity when it or its performId is missing. Later,
     * performId goes into the verify request and every tracking call, so code after onCreate
     * assumes it is non-null.
     */
    private FaceTodayPerformResult.FaceTodayPerformData performData;

    /**
     * Non-null only while a countdown runs. startTimeDown and stopTimeDown always cancel the old
     * instance before replacing it or setting it to null.
     */
    private TimeDown timeDown;
    AppMonitorUtil appMonitor = new AppMonitorUtil(0);
    /**
     * Quality score of the face last saved by a cutout method. resetFaceData sets it back to 0.
     */
    private float mSavedBestFrameQuality;
    private long mSavedBestFrameMills = -1;// 最佳的一帧得分，以及存储时间

    /**
     * Body of the request's facePic field. It is filled only after a crop succeeds, and
     * resetFaceData empties it.
     */
    private String mSavedFaceJpegBASE64;//获取人脸base64

    private boolean isTimeDowning = false;//倒计时是否进行中



    /**
     * Read by onPreviewFrame and by every detector callback. Any value other than 0 or 1 makes
     * both ignore frames, which is how capture, sleep and the device-check success freeze
     * detection.
     */
    private int status = -1;//人脸检测控制状态,1为正在进行中，0为检测设备是否可用，-1为不能进行检测 当设备进入休眠的时候状态为-1
    /**
     * True while no captured face is waiting for an answer. It goes false when a crop starts (or
     * when the device check starts) and back to true on resetFaceData or device-check success. It
     * gates the bottom button in states 0 and 2, the help icon, and the timing stamp in
     * onPreviewFrame.
     */
    private boolean isVaildVerfiyStatus = true;//判断视频后真当前是不是可以进行校验
    //当前步骤,0为等待开始，1为等待校验，2提示重新试试，3为接口校验中,4为休眠中，5为初始化环境中 ，6为初始化环境失败，7为没有相机权限,8表示演出已经过期
    int currentStatus = 0;

    /**
     * Scaled face crop from the last successful cutout. It is sent to the result fragment and
     * saved to disk after a response, and resetFaceData recycles it.
     */
    private Bitmap faceBitmap;
    /**
     * The whole preview frame turned by MATRIX_DEGREE, from which the face is cropped.
     */
    private Bitmap faceBitmapMatrix;
    /**
     * JPEG bytes of the whole unrotated frame. It must be non-empty before a request is sent, and
     * it is handed to the result fragment.
     */
    private byte[] faceByte;
    private final int MATRIX_DEGREE = 270;
    /**
     * Directory for saved frames. onCreate replaces it with a per-performance subdirectory.
     */
    private String TEMP_SAVE_FILE_NAME = "/sdcard/face";   //保存照片文件路径
    /**
     * Created in setCamera, started by initCamera, stopped in onStop, and stopped and set to null
     * in onDestroy. Its frames arrive through onPreviewFrame.
     */
    private MVideoRecorder videoRecorder;

    /**
     * Non-null only between onResume and onPause, which keeps acquire and release paired.
     */
    private PowerManager.WakeLock wakeLock;
    private FaceErrorPageView errorPageView;

    /**
     * Restamped on every frame while no capture is pending. The time taken to find a face and the
     * total verify time are measured from it.
     */
    private Long onPreviewFrameStartTime = 0L;//视频流中开始识别人脸的时间
    /**
     * Crop rectangle in pixels. Only koutuParam writes it and only cutoutFaceImage reads it;
     * cutoutFaceImageV2 works out its own rectangle instead.
     */
    private int leftRect, topRect, widthRect, heightRect;
    //人脸裁图相关参数
    private int cameraId = 0;
    private int cameraPreviewDegree = 90;//预览旋转角度 90  1  270 3 0 2 180 4
    /**
     * Set together with cameraPreviewDegree by configSettings. Both keep these defaults when no
     * front camera exists.
     */
    private int algorithmDegree = 90;//算法旋转角度
    /**
     * setCamera sets this to a tenth of the screen width in pixels, for example 108 on a screen
     * 1080 pixels wide. setViewParam then passes it through dip2px.
     */
    private int faceImageMargin = 0;//剪切左右间距，根据视频高度计算相机正方形裁剪宽度 屏幕宽度左右留最小范围之后的结果dp
    /**
     * Cleared by the first initCamera. Until then initEnvironment defers start-up through message
     * 101 and initCamera sizes the views; later starts run directly.
     */
    boolean isFirstStart = true;

    @Override
    protected void onStart() {
        // Runs every time the activity becomes visible, so permissions are checked and the SDK is
        // initialized again after each onStop, which stopped the recorder.
        super.onStart();
        checkPermissionAndInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The performance must arrive as a serializable extra under "performData". Without it,
            // or with an empty performId, the activity finishes before any view or listener is set
            // up.
            performData = (FaceTodayPerformResult.FaceTodayPerformData) getIntent().getSerializableExtra("performData");
            if (performData != null && !TextUtils.isEmpty(performData.performId)) {
                // Only the part before the first "-" names the folder. For example performId
                // "123-4" with validDate "V" gives "/sdcard/face/V/123". An id made only of dashes
                // splits into an empty array, so the default path is kept.
                String[] performA = performData.performId.split("-");
                if (performA.length > 0) {
                    if (!TextUtils.isEmpty(performData.validDate)) {
                        TEMP_SAVE_FILE_NAME = "/sdcard/face/" + performData.validDate + "/" + performA[0];
                    } else {
                        TEMP_SAVE_FILE_NAME = "/sdcard/face/" + performA[0];
                    }
                }
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        hideBaseLayout();
        // A screen-off event finishes the activity (see screenStatusListener). onDestroy
        // unregisters the listener.
        screenListener = new ScreenListenerUtil(this);
        screenStatusListener();
        setDamaiUTKeyBuilder(ManageUTHelper.getInstance().createUTKeyBuilder("test_facepage"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new lock is built only when the last one was released in onPause. The flags keep the
        // screen bright while held and let it stay on briefly after release.
        if (wakeLock == null) {
            PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.face_verify_online_layout;
    }

    @Override
    public void initView() {
        // Binds the views, wires the listeners, raises the brightness and builds the recorder.
        // setCamera has to run here because initCamera later calls start on the recorder it
        // creates.
        face_rl_verify_layout = (RelativeLayout) findViewById(R.id.face_rl_verify_layout);
        face_rl_moddle_view = (RelativeLayout) findViewById(R.id.face_rl_moddle_view);
        flFaceSurface = (FrameLayout) findViewById(R.id.face_fl_surface);
        surfaceView = (SurfaceView) findViewById(R.id.videoSurface);
        surfaceView.setOnClickListener(this);
        faceDrawing = (ImageView) findViewById(R.id.image);
        tv_username = (TextView) findViewById(R.id.tv_username);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);


        errorPageView = (FaceErrorPageView) findViewById(R.id.errorPageView);

        ivVerifyStatusSuccessIcon = (ImageView) findViewById(R.id.face_iv_verify_status_success_icon);
        ivVerifyStatusSleepIcon = (ImageView) findViewById(R.id.face_iv_verify_status_sleep_icon);
        tvVerifyStatusTip = (TextView) findViewById(R.id.face_tv_status_tip);
        tvVerifyStatusAction = (TextView) findViewById(R.id.face_tv_status_action);
        progressBar = (ProgressBar) findViewById(R.id.face_progressbar);
        flFaceResultContainer = (FrameLayout) findViewById(R.id.face_verify_result_container);
        viewRect = findViewById(R.id.iv_rect);


        tv_username.setVisibility(View.GONE);//隐藏状态栏
        initTitleView();
        face_rl_verify_layout.setOnClickListener(this);
        flFaceResultContainer.setOnClickListener(this);
        tvVerifyStatusAction.setOnClickListener(this);
        errorPageView.setOnErrorBtnClickListener(this);
        screenBright();
        setCamera();

    }


    /**
     * 验证状态的视图效果总结函数
     *
     * @param status 当前的状态
     */
    private void setEnvironmentView(int status) {
        // currentStatus is stored first, because onClick and onErrorBtnClick branch on it to
        // decide what the bottom button and the error button do in the state being shown.
        currentStatus = status;
        switch (status) {
            case 0: //0为等待开始
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_fanhui24), getResources().getString(R.string.face_equipment_install_title), "帮助", 0);
                flFaceSurface.setVisibility(View.VISIBLE);
                imageParamStyle(0);
                tvVerifyStatusTip.setVisibility(View.VISIBLE);
                tvVerifyStatusTip.setText(getResources().getString(R.string.face_prepare_tip_content));
                statusActionStyle(0, getResources().getString(R.string.face_prepare_start));
                errorPageView.setVisibility(View.GONE);
                break;
            case 1: //1为等待校验
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_fanhui24), getResources().getString(R.string.face_equipment_install_title), "帮助", 0);

                // After a good device check the live camera area is hidden and the success icon
                // shown, until the user presses next.
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(1);
                tvVerifyStatusTip.setVisibility(View.VISIBLE);
                tvVerifyStatusTip.setText(getResources().getString(R.string.face_prepare_success_tip));
                statusActionStyle(0, getResources().getString(R.string.face_prepare_success_next_tip));
                errorPageView.setVisibility(View.GONE);
                break;
            case 2://2提示重新试试
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_guanbi24), getResources().getString(R.string.face_verify_check_title), "帮助", 0);

                flFaceSurface.setVisibility(View.VISIBLE);
                imageParamStyle(2);
                tvVerifyStatusTip.setVisibility(View.VISIBLE);
                tvVerifyStatusTip.setText(getResources().getString(R.string.face_verify_tip_content));
                statusActionStyle(1, getResources().getString(R.string.face_verify_check_perform_button));
                errorPageView.setVisibility(View.GONE);
                break;
            case 3: //3为接口校验中
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_guanbi24), getResources().getString(R.string.face_verify_check_title), "帮助", 0);

                flFaceSurface.setVisibility(View.VISIBLE);
                imageParamStyle(3);
                tvVerifyStatusTip.setVisibility(View.VISIBLE);
                tvVerifyStatusTip.setText(getResources().getString(R.string.face_verify_request_tip_content));
                statusActionStyle(2, getResources().getString(R.string.face_verify_check_perform_button));
                errorPageView.setVisibility(View.GONE);
                break;
            case 4://4为休眠中
                titleView.setVisibility(View.INVISIBLE);
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(4);
                tvVerifyStatusTip.setVisibility(View.VISIBLE);
                tvVerifyStatusTip.setText(getResources().getString(R.string.face_verify_equipment_sleep_tip));
                statusActionStyle(3, null);
                errorPageView.setVisibility(View.GONE);
                break;
            case 5://5为初始化环境中
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_fanhui24), getResources().getString(R.string.face_equipment_install_title), null, 0);
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(5);
                tvVerifyStatusTip.setVisibility(View.GONE);
                statusActionStyle(-1, null);
                // In states 5 to 8 the error page replaces the tip and bottom button.
                // showErrorPage gets true only for 6 and 8, the two states onErrorBtnClick
                // handles.
                errorPageView.setVisibility(View.VISIBLE);
                errorPageView.showErrorPage(getResources().getString(R.string.face_prepare_init_running), false);
                break;
            case 6://6为初始化环境失败
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_fanhui24), getResources().getString(R.string.face_equipment_install_title), null, 0);
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(6);
                tvVerifyStatusTip.setVisibility(View.GONE);
                statusActionStyle(-1, null);
                errorPageView.setVisibility(View.VISIBLE);
                errorPageView.showErrorPage(getResources().getString(R.string.face_prepare_init_fail), true);
                break;
            case 7://7没有相机权限
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(getResources().getString(R.string.iconfont_fanhui24), getResources().getString(R.string.face_equipment_install_title), null, 0);
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(7);
                tvVerifyStatusTip.setVisibility(View.GONE);
                statusActionStyle(-1, null);
                errorPageView.setVisibility(View.VISIBLE);
                errorPageView.showErrorPage(getResources().getString(R.string.face_prepare_camera_perm_fail), false);
                break;
            case 8: //演出已经过期
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(null, getResources().getString(R.string.face_verify_check_title), null, 0);
                flFaceSurface.setVisibility(View.GONE);
                imageParamStyle(8);
                tvVerifyStatusTip.setVisibility(View.GONE);
                statusActionStyle(-1, null);
                errorPageView.setVisibility(View.VISIBLE);
                errorPageView.showErrorPage(getResources().getString(R.string.face_verify_perform_out_time), true);
                // Expired-performance state: the error button is relabelled so that
                // onErrorBtnClick, seeing currentStatus 8, leads back to the performance list.
                errorPageView.getErrorBtn().setText(getResources().getString(R.string.face_back_perform_list));
                break;
        }
    }

    /**
     * 修改底部按钮的样式
     *
     * @param viewType 改变类型，0为开始按钮，1为下一步按钮，2为继续按钮并显示进度条，3为休眠按钮，其他为隐藏按钮
     * @param tip      按钮内容
     */
    private void statusActionStyle(int viewType, String tip) {
        // Types 0, 1 and 2 differ only in colours and in whether the progress bar shows. Type 3
        // uses INVISIBLE so the button keeps its space during sleep, while any other value removes
        // it with GONE.
        if (viewType == 0) {
            tvVerifyStatusAction.setVisibility(View.VISIBLE);
            tvVerifyStatusAction.setText(tip);
            tvVerifyStatusAction.setTextColor(Color.parseColor("#ffffff"));
            tvVerifyStatusAction.setBackgroundColor(0xff6665ff);
            progressBar.setVisibility(View.GONE);
        } else if (viewType == 1) {
            tvVerifyStatusAction.setVisibility(View.VISIBLE);
            tvVerifyStatusAction.setText(tip);
            tvVerifyStatusAction.setTextColor(Color.parseColor("#6665ff"));
            tvVerifyStatusAction.setBackgroundResource(R.drawable.face_transparent_circle4_bg);
            progressBar.setVisibility(View.GONE);
        } else if (viewType == 2) {
            tvVerifyStatusAction.setVisibility(View.VISIBLE);
            tvVerifyStatusAction.setText(tip);
            tvVerifyStatusAction.setTextColor(Color.parseColor("#6665ff"));
            tvVerifyStatusAction.setBackgroundResource(R.drawable.face_transparent_circle4_bg);
            progressBar.setVisibility(View.VISIBLE);
        } else if (viewType == 3) {
            //休眠状态
            tvVerifyStatusAction.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            //隐藏按钮
            tvVerifyStatusAction.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 调整底部图片的样式
     *
     * @param status 当前的状态
     */
    private void imageParamStyle(int status) {
        // Only the sleep state (4) shows the sleep icon and only state 1 shows the success icon.
        // Every other state hides both.
        if (4 == status) {
            ivVerifyStatusSuccessIcon.setVisibility(View.GONE);
            ivVerifyStatusSleepIcon.setVisibility(View.VISIBLE);
        } else if (1 == status) {
            ivVerifyStatusSuccessIcon.setVisibility(View.VISIBLE);
            ivVerifyStatusSleepIcon.setVisibility(View.GONE);
        } else {
            ivVerifyStatusSuccessIcon.setVisibility(View.GONE);
            ivVerifyStatusSleepIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头部
     */
    private void initTitleView() {
        // Gives the header its initial title and routes its back and right-icon clicks to
        // onClickPressBack and onClickRightIcon.
        titleView = (FaceTitleView) findViewById(R.id.face_online_verify_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.face_color_111111));

        titleView.setOnTitleClickListener(this);
        titleView.setTitle(getResources().getString(R.string.face_equipment_install_title), "帮助", 0);
    }

    private void initEnvironment() {
        // Shows the "initializing" page before start-up. setEnvironmentView(5) comes first so that
        // this page is what the user sees while the SDK loads.
        startProgressDialog();
        setEnvironmentView(5);//初始化环境中
        if (isFirstStart) {//第一次判断是否是显示相机权限页面，如果是显示就重绘view
            if (hanlder == null) {
                hanlder = new MyHandler();
            }
            // On the first start, camera and SDK start-up are posted 100 ms later as message 101,
            // so the initializing page can draw before initVerify blocks the thread.
            hanlder.sendEmptyMessageDelayed(101, 100);//先显示初始化页面后，等一段时间再进行下一步操作
        } else {
            // Later starts, such as after onStop, after login or after the retry button, restart
            // the camera and SDK at once.
            initCamera();
            initVerify();
        }

    }

    private void initCamera() {
        // Restarts the recorder created in setCamera. onStop stops it, so every visible period
        // starts it again here.
        surfaceView.getHolder().addCallback(this);
        //初始化录制器
        videoRecorder.start();
        // setViewParam sizes the preview from the recorder's reported dimensions, so it runs only
        // after start and only once per activity instance.
        if (isFirstStart) {//第一次打开相机的时候初始化view布局
            setViewParam();
            isFirstStart = false;
        }
    }

    private void setCamera() {
        try {
            // configSettings runs first so that the recorder is built with the chosen front camera
            // id.
            configSettings();
            // Example on a 1080-pixel-wide screen: faceImageMargin = 108, width = 1080 and height
            // = 1080 + 3 * 108 = 1404, which is the size requested from MVideoRecorder.
            faceImageMargin = DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics()) / 10;//剪切左右间距，根据视频高度计算相机正方形裁剪宽度 屏幕宽度左右留最小范围之后的结果dp
            int width = DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics());
            int height = DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics()) + faceImageMargin * 3;
            Log.i("aa", "width-->" + width + "height-->" + height);
            videoRecorder = new MVideoRecorder(this, surfaceView, width, height, 15, cameraId, this);
        } catch (Throwable t) {
            // Any failure, checked ones included, is thrown on unchanged through rethrow instead
            // of being wrapped.
            throw rethrow(t);
        }
    }

    private void initVerify() {
        Long timeStart = System.currentTimeMillis();
        // Configures the shared SDK instance and initializes it on the calling thread, which is
        // the main thread when reached through message 101. A return value of 0 is treated as
        // success and anything else shows state 6, whose error button retries initEnvironment.
        int issuccess = VerifySDKManager.getInstance()//人脸检测初始化
                .setNeedRecapCheck(true)
                .setRecapThreshold(80)
                .setBorders(0, 1, 0, 1)
                .setNeedCropImg4Recap(true)
                .setNeedMotionJudge(false)
                .init(getApplicationContext());
        stopProgressDialog();
        if (issuccess == 0) {
            setEnvironmentView(0);//等待开始
            Toast.makeText(this, "人脸识别初始化成功", Toast.LENGTH_SHORT).show();
            // Start-up time is reported together with the performance id and the session id.
            Long initTime = System.currentTimeMillis() - timeStart;
            FaceUtHelper.getInstance().setFaceInitUtCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), initTime.toString());
        } else {
            setEnvironmentView(6);//初始化环境失败
            Toast.makeText(this, "人脸识别初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置view相关的参数
     */
    private void setViewParam() {
        try {
            // With no recorder it falls back to onStart, which repeats the permission check and
            // start-up.
            if (videoRecorder == null) {
                onStart();
            } else if (videoRecorder.getWidth() >= videoRecorder.getHeight()) {

                // Landscape-sized preview. For example, with the recorder at 1280x720, a screen
                // 1080 pixels wide, faceImageMargin 108 and density 2, widthSurfaceView = 1080 -
                // 216 = 864 and surHeight = 1280 * 864 / 720 = 1536, so the frame is shown upright
                // at the recorder's aspect ratio.
                int widthSurfaceView = DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics()) - DensityUtil.dip2px(this, faceImageMargin);
                int surHeight = videoRecorder.getWidth() * widthSurfaceView / videoRecorder.getHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin is two thirds of the height left over. On a screen 1920 pixels
                // tall with surHeight 1536 that gives (1920 - 1536) * 2 / 3 = 256.
                lp.setMargins(0, 0, 0, (DisplayMetrics.getheightPixels(DensityUtil.getInstance().getDisplayMetrics()) - surHeight) * 2 / 3);
                lp.addRule(RelativeLayout.BELOW, R.id.face_online_verify_title);
                face_rl_moddle_view.setLayoutParams(lp);
                FrameLayout.LayoutParams paramsSurfaceView = new FrameLayout.LayoutParams(widthSurfaceView, surHeight);
                paramsSurfaceView.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(paramsSurfaceView);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(widthSurfaceView, widthSurfaceView);
                params1.gravity = Gravity.CENTER;
                faceDrawing.setLayoutParams(params1);
                viewfinderView.setVisibility(View.VISIBLE);

                int topViewHeight = 0;
                int paddingTop = 0;
                int left = 0;
                // diff is the band above and below the square face area. With the numbers above it
                // is (1536 - 864) / 2 = 336, and viewfinderView covers those bands in the given
                // colour.
                int diff = (surHeight - widthSurfaceView) / 2;
                viewfinderView.setLayoutParams(paramsSurfaceView);
                viewfinderView.setPosition(topViewHeight, paddingTop, diff, left, widthSurfaceView, surHeight, Color.parseColor("#111111"));
                viewfinderView.requestLayout();
            } else {
                // Otherwise the preview fills the screen width and the face image becomes a square
                // that is the preview height less the margin.
                int surHeight = videoRecorder.getWidth() * DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics()) / videoRecorder.getHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayMetrics.getwidthPixels(DensityUtil.getInstance().getDisplayMetrics()), surHeight);
                surfaceView.setLayoutParams(params);

                int width = surHeight - DensityUtil.dip2px(this, faceImageMargin);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, width);
                faceDrawing.setLayoutParams(params1);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * 检测设备权限并且初始化环境
     */
    private void checkPermissionAndInit() {
        // From API 23 camera and storage are runtime permissions, and the outcome comes back
        // through onPermissionsGranted or onPermissionsDenied. Older systems go straight to
        // start-up.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            PermissionsHelper.requestPermissions(this, this, permissions);
        } else {
            initEnvironment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsHelper, which processes the request made in
        // checkPermissionAndInit.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度，获取失败时为0
     */
    private int getStatusBarHeight() {
        int sbar = 0;
        try {
            // Reads the status-bar dimension id from an internal resource class by reflection. Any
            // failure is logged and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * 重置数据
     *
     * @param continueVerify 是否进行人脸识别状态 true 进行人脸识别状态
     */
    private void resetFaceData(boolean continueVerify) {
        // Clears the saved score, the timestamp, the Base64 string and the pending flag, so the
        // next qualified face is captured as a new one.
        mSavedBestFrameQuality = 0;
        mSavedBestFrameMills = -1;// 最佳的一帧得分，以及存储时间
        mSavedFaceJpegBASE64 = "";
        isVaildVerfiyStatus = true;
        // The bitmap is recycled only if it is still live, and the field is set to null in either
        // case so later null checks see no face.
        if (faceBitmap != null) {
            if (!faceBitmap.isRecycled()) {
                faceBitmap.recycle();
                System.gc();
            }
            faceBitmap = null;
        }

        // With true, detection resumes (status 1). With false, status is left as it is, as happens
        // for an expired performance and before login.
        if (continueVerify) {
            //正在验证
            Log.e("tag", "resetFaceData continueVerify");
            setVerifyEnabled(1);
        }

    }

    /**
     * 裁剪人脸图片
     *
     * @param data            帧数据
     * @param width           宽
     * @param height          高
     * @param xOffset
     * @param yOffset
     * @param faceInfo        人脸信息
     * @param faceResizedImg  人脸图片
     * @param bgResizedImg
     * @param faceQualityState 人脸质量
     */
    private boolean cutoutFaceImage(final byte[] data,
                                    final int width,
                                    final int height,
                                    final int xOffset,
                                    final int yOffset,
                                    FaceInfo faceInfo,
                                    ByteBuffer faceResizedImg,
                                    ByteBuffer bgResizedImg,
                                    VerifyFaceEngine.FaceQualityState faceQualityState){


        // 通过VerifyFaceEngine的evalQualityScore接口计算出人脸质量综合可分
       VerifyFaceEngine faceEngine=VerifySDKManager.getInstance().getFaceEngine();
        // Reads the quality score and the first detected face's box (inclusive right and bottom
        // edges), then logs them. Cropping itself uses leftRect, topRect, widthRect and heightRect
        // from koutuParam.
        float totalQualityScore = faceEngine.evalQualityScore(faceQualityState);
        int left = faceInfo.getDetectedFaces().get(0).getLeft();
        int top = faceInfo.getDetectedFaces().get(0).getTop();
        int right = faceInfo.getDetectedFaces().get(0).getLeft() + faceInfo.getDetectedFaces().get(0).getWidth() - 1;
        int bottom = faceInfo.getDetectedFaces().get(0).getTop() + faceInfo.getDetectedFaces().get(0).getHeight() - 1;
        Log.e("xxxxxx_xxx_face", " left= " + left + " top= " + top + " right= " + right + " bottom= " + bottom);
        Log.d("jdoe", "totalQualityScore : " + totalQualityScore);

        // After a reset mSavedBestFrameMills is -1, so the time difference is very large and the
        // first qualified frame is always cropped.
        if (System.currentTimeMillis() - mSavedBestFrameMills > 1000 * 10 || totalQualityScore < mSavedBestFrameQuality) {
            // 如果距上次保存时间较长，或者质量分低于已保存的分数，则裁剪出当前人脸图片数据
            try {

                YuvImage yi = new YuvImage(data, ImageFormat.NV21, width, height, null);
                // 80表示生成图片的质量80%
                final int quality = 80;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ByteArrayOutputStream jpegFullImageStream = new ByteArrayOutputStream();
                // The NV21 frame is encoded to JPEG over its whole area at quality 80. Those bytes
                // become faceByte and are decoded back into a bitmap for rotating and cropping.
                yi.compressToJpeg(new Rect(0, 0, width, height), quality, jpegFullImageStream);
                if (jpegFullImageStream != null) {
                    faceByte = jpegFullImageStream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(faceByte, 0, faceByte.length);
                    // Both the plain frame and the rotated frame are written under
                    // TEMP_SAVE_FILE_NAME with timestamped names, on every crop.
                    ImageUtil.saveImage(bitmap, TEMP_SAVE_FILE_NAME, 90, fileMatchName("1_2_3_" + System.currentTimeMillis()) + ".dat");
                    faceBitmapMatrix = ImageUtil.rotateBitmap(bitmap, MATRIX_DEGREE);
                    ImageUtil.saveImage(faceBitmapMatrix, TEMP_SAVE_FILE_NAME, 90, fileMatchName("1_2_3_" + System.currentTimeMillis()) + ".dat");

                    faceBitmap = ImageUtil.cropBitmap(faceBitmapMatrix, MATRIX_DEGREE, leftRect, topRect, widthRect, heightRect);
                    faceBitmap = ImageUtil.bitScale(faceBitmap);
                    ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                    faceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpegStream);
                    mSavedFaceJpegBASE64 = Base64.encodeToString(jpegStream.toByteArray(), Base64.DEFAULT);
                    // Score and time are stored only after the Base64 encoding succeeds. Any
                    // exception returns false with the old values kept.
                    mSavedBestFrameQuality = totalQualityScore;
                    mSavedBestFrameMills = System.currentTimeMillis();
                    jpegStream.flush();
                    jpegStream.close();
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } else {
            return false;
        }

    }


    /**
     * 裁剪头像2.0
     */
    private boolean cutoutFaceImageV2(final byte[] data,
                                    final int width,
                                    final int height,
                                    final int xOffset,
                                    final int yOffset,
                                    FaceInfo faceInfo,
                                    ByteBuffer faceResizedImg,
                                    ByteBuffer bgResizedImg,
                                    VerifyFaceEngine.FaceQualityState faceQualityState){


        // 通过VerifyFaceEngine的evalQualityScore接口计算出人脸质量综合可分
       VerifyFaceEngine faceEngine=VerifySDKManager.getInstance().getFaceEngine();
        // Same gate and encoding as cutoutFaceImage, but the crop box comes from the detected face
        // itself instead of from koutuParam.
        float totalQualityScore = faceEngine.evalQualityScore(faceQualityState);
        int left = faceInfo.getDetectedFaces().get(0).getLeft();
        int top = faceInfo.getDetectedFaces().get(0).getTop();
        int right = faceInfo.getDetectedFaces().get(0).getLeft() + faceInfo.getDetectedFaces().get(0).getWidth() - 1;
        int bottom = faceInfo.getDetectedFaces().get(0).getTop() + faceInfo.getDetectedFaces().get(0).getHeight() - 1;
        Log.e("xxxxxx_xxx_face", " left= " + left + " top= " + top + " right= " + right + " bottom= " + bottom);
        Log.d("jdoe", "totalQualityScore : " + totalQualityScore);

        if (System.currentTimeMillis() - mSavedBestFrameMills > 1000 * 10 || totalQualityScore < mSavedBestFrameQuality) {
            // 如果距上次保存时间较长，或者质量分低于已保存的分数，则裁剪出当前人脸图片数据
            try {

                YuvImage yi = new YuvImage(data, ImageFormat.NV21, width, height, null);
                // 80表示生成图片的质量80%
                final int quality = 80;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ByteArrayOutputStream jpegFullImageStream = new ByteArrayOutputStream();
                yi.compressToJpeg(new Rect(0, 0, width, height), quality, jpegFullImageStream);
                if (jpegFullImageStream != null) {
                    faceByte = jpegFullImageStream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(faceByte, 0, faceByte.length);
                    ImageUtil.saveImage(bitmap, TEMP_SAVE_FILE_NAME, 90, fileMatchName("1_2_3_" + System.currentTimeMillis()) + ".dat");
                    faceBitmapMatrix = ImageUtil.rotateBitmap(bitmap, MATRIX_DEGREE);
                    ImageUtil.saveImage(faceBitmapMatrix, TEMP_SAVE_FILE_NAME, 90, fileMatchName("1_2_3_" + System.currentTimeMillis()) + ".dat");


                    //切图代码
                    int l1 = faceInfo.getDetectedFaces().get(0).getLeft();
                    int t1 = faceInfo.getDetectedFaces().get(0).getTop();
                    int w1 = faceInfo.getDetectedFaces().get(0).getWidth();
                    int h1 = faceInfo.getDetectedFaces().get(0).getHeight();
                    Log.e("asmith","l1-->"+l1+"t1-->"+t1+"w1-->"+w1+"h1-->"+h1);
                    // The crop is taken from the rotated bitmap, so width and height swap. A
                    // 1280x720 frame gives newW = 720 and newH = 1280.
                    int newW = height;
                    int newH = width;


                    // Mirrors the face horizontally. With newW 720, l1 200 and w1 200, newL1 = 720
                    // - 400 = 320, floored at 0.
                    int newL1 = newW - (l1 + w1);
                    if (newL1 < 0) {
                        newL1 = 0;
                    }
                    Log.e("asmith","newW-->"+newW+"newH-->"+newH+"newL1-->"+newL1);


                    // The box grows by 1.5 and is re-centred. With w1 = h1 = 200 and t1 = 300:
                    // newW1 = newH1 = 300, newL2 = 320 - 50 = 270 and newT1 = 300 - 50 = 250.
                    float scal = 1.5f;//扩大倍数
                    int newW1 = (int) (w1 * scal);
                    int newH1 = (int) (h1 * scal);
                    int newL2 = newL1 - (int) (w1 * (scal - 1) / 2);
                    if (newL2 < 0) {
                        newL2 = 0;
                    }
                    int newT1 = t1 - (int) (h1 * (scal - 1) / 2);
                    if (newT1 < 0) {
                        newT1 = 0;
                    }

                    //防止切图范围大于图片大小
                    if (newL2 + newW1 > newW) {
                        newW1 = newW - newL2 - 1;
                    }
                    if (newT1 + newH1 > newH) {
                        newH1 = newH - newT1 - 1;
                    }

                    faceBitmap = ImageUtil.cropBitmap(faceBitmapMatrix, MATRIX_DEGREE, newL2, newT1,newW1, newH1);
                    faceBitmap = ImageUtil.bitScale(faceBitmap);
                    ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                    faceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpegStream);

                    //保存裁剪后的人脸图片
                    ImageUtil.saveImage(faceBitmap, TEMP_SAVE_FILE_NAME, 90, fileMatchName("1_2_333_" + System.currentTimeMillis()) + ".dat");

                    mSavedFaceJpegBASE64 = Base64.encodeToString(jpegStream.toByteArray(), Base64.DEFAULT);
                    mSavedBestFrameQuality = totalQualityScore;
                    mSavedBestFrameMills = System.currentTimeMillis();
                    jpegStream.flush();
                    jpegStream.close();
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } else {
            return false;
        }

    }


    /**
     * 请求人脸验票接口
     */
    private void requestFaceVerifyData(String facePic) {
        // Sends the Base64 face with the performance id and the session id in the "damai-ssid"
        // header. Calling setEnvironmentView(3) first shows the progress state until a callback
        // arrives.
        final Long timeStartReq = System.currentTimeMillis();
        Log.e("time consuming", "网络请求进入开始时间：" + TimeUtils.str2MDHMS(timeStartReq.toString()));
        FaceVerifyRequest request = new FaceVerifyRequest();
        request.performId = performData.performId;
        request.facePic = facePic;
        final Map<String, String> map = new HashMap<>();
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);
        setEnvironmentView(3);//接口校验中
        // The two callbacks below end the pending capture: each one either shows a result or calls
        // resetFaceData, which re-enables detection. The one exception is login, which
        // re-initializes instead.
        DMMtopRequestListener<FaceVerifyResult> listener = new DMMtopRequestListener<FaceVerifyResult>(FaceVerifyResult.class) {
            @Override
            public void onSuccess(FaceVerifyResult result) {
                Long timeNet = System.currentTimeMillis() - timeStartReq;
                // Total time runs from the last preview frame stamped before the capture, so it
                // includes detection, cropping and the network call.
                Long timePreviewVerify = System.currentTimeMillis() - onPreviewFrameStartTime;
                Log.e("time consuming", "网络请求成功完成时间：" + TimeUtils.str2MDHMS(String.valueOf(System.currentTimeMillis())));
                Log.e("time consuming", "网络请求成功完成耗时时间：" + timeNet.toString());

                stopProgressDialog();
                Log.i("time-->", "剪切的人脸照片联网验票时间->" + timeNet);
                Map<String, String> map = new HashMap<>();
                map.put("人脸识别联网成功时间", timeNet + "");
                map.put("人脸识别成功总的时间", timePreviewVerify + "");
                SlsLogInfo.logMap(map);

                appMonitor.setVerifyTime(timePreviewVerify);
                appMonitor.setNetVerifyTime(timeNet);
                if (result != null) {

                    FaceUtHelper.getInstance().setFaceVerifyUtCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), timeNet.toString(), result.resultType, result.seatInfo, result.resultMsg, "success");
                    FaceUtHelper.getInstance().setFacePreviewVerifyCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), timePreviewVerify.toString(), result.resultType, result.seatInfo, result.resultMsg, "success");
                    // A resultType of "-1" moves to state 8 and resets without resuming detection,
                    // so frames stay ignored until the user leaves.
                    if ("-1".equals(result.resultType)) {
                        setEnvironmentView(8);//过期处理
                        Log.e("tag", "resetFaceData request 过期 fail");
                        resetFaceData(false);
                        FaceResultSound.getInstance().initBeepSound(FaceVerifyActivity.this, FaceResultSound.SOUND_TYPE_SUCCESS, result.resultType);
                    } else {
                        //正常显示
                        showFragment(result);
                    }
                } else {
                    FaceUtHelper.getInstance().setFaceVerifyUtCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), timeNet.toString(), "", "", "验票失败-result为null", "fail");
                    FaceUtHelper.getInstance().setFacePreviewVerifyCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), timePreviewVerify.toString(), "", "", "验票失败-result为null", "fail");


                    Log.e("tag", "resetFaceData request result = null fail");
                    // A null result resumes detection at once but leaves the screen in state 3.
                    resetFaceData(true);
                    FaceResultSound.getInstance().initBeepSound(FaceVerifyActivity.this, FaceResultSound.SOUND_TYPE_FAIL, FaceResultSound.RESULT_TYPE_DEFAULT);
                }
                // For any non-null result the crop is saved under a name built from resultType,
                // voucherId, seatInfo and validateTime joined by underscores, followed by the
                // current time. fileMatchName strips characters that are not allowed in a path.
                if (result != null) {
                    StringBuilder fileName = new StringBuilder();
                    if (!TextUtils.isEmpty(result.resultType)) {
                        fileName.append(result.resultType);
                    }
                    if (!TextUtils.isEmpty(result.voucherId)) {
                        fileName.append("_" + result.voucherId);
                    }
                    if (!TextUtils.isEmpty(result.seatInfo)) {
                        fileName.append("_" + result.seatInfo);
                    }
                    if (!TextUtils.isEmpty(result.validateTime)) {
                        fileName.append("_" + result.validateTime);
                    }
                    fileName.append("_" + TimeUtils.getCurrentTime());
                    ImageUtil.saveImage(faceBitmap, TEMP_SAVE_FILE_NAME, 90, fileMatchName(fileName.toString()) + ".dat");
                }
            }

            @Override
            public void onFail(String code, String msg) {

                Long requestTime = System.currentTimeMillis() - timeStartReq;
                Log.e("time consuming", "网络请求失败完成时间：" + TimeUtils.str2MDHMS(String.valueOf(System.currentTimeMillis())));
                Log.e("time consuming", "网络请求失败完成耗时时间：" + requestTime.toString());
                stopProgressDialog();
                Map<String, String> map = new HashMap<>();
                map.put("人脸识别联网失败时间", requestTime + "");
                SlsLogInfo.logMap(map);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(FaceVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // A login error starts login, and onActivityResult re-initializes afterwards.
                // Every other failure resets and shows state 2 so the user can try again.
                if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {
                    //未登录需要登录
                    gotoLoginPage();
                } else {
                    //验证失败，重置后继续识别
                    resetFaceData(true);
                    setEnvironmentView(2);//提示重新试试
                }
                FaceUtHelper.getInstance().setFaceVerifyUtCoustom(performData.performId, LoginHelper.getInstance().getDamaiSsid(), requestTime.toString(), code, "", msg, "fail");
            }

        };
        final Long timeStartReq_new = System.currentTimeMillis();
        Log.e("time consuming", "网络请求真正开始时间：" + TimeUtils.str2MDHMS(timeStartReq_new.toString()));
        // The request goes out only after the listener is fully built. The time logged here comes
        // after the setup work that timeStartReq also counts.
        request.request(listener);
    }

    private String fileMatchName(String s) {
        // Removes whitespace and the characters \ / : * ? " < > | from a name. For example "a b:c"
        // becomes "abc".
        String regEx = "[\\s\\\\/:\\*\\?\\\"<>\\|]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }

    /**
     * 跳转登录页面
     */
    private void gotoLoginPage() {
        // Drops the captured face and releases the SDK in the background before opening login.
        // After a successful login the SDK is set up again through onActivityResult.
        resetFaceData(false);
        stopVerfity();
        LoginHelper.getInstance().doLogin(REQUEST_LOGIN_CODE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                    initEnvironment();
                    break;
            }
        }
    }

    @Override
    public void showFragment(FaceVerifyResult result) {
        // The fragment receives the full-frame JPEG and the cropped bitmap from the last capture,
        // and the face box is hidden while it is shown.
        if (flFaceResultContainer != null) {
            flFaceResultContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            faceVerifyFragment = FaceVerifyFragment.getInstance(result,faceByte,faceBitmap);
            faceVerifyFragment.setControlCallBack(this);
            transaction.replace(R.id.face_verify_result_container, faceVerifyFragment);
            // commitAllowingStateLoss lets the swap happen even if the activity state has already
            // been saved, when a normal commit would throw.
            transaction.commitAllowingStateLoss();
            removeRect();
        } else {
            // Without the container the activity finishes instead.
            onBackPresss();
        }
    }

    @Override
    public void closeFragment() {
        // Nothing happens unless the result fragment is showing. Otherwise the fragment is removed
        // and message 100 is posted 10 ms later to show state 2 and resume detection.
        if (faceVerifyFragment != null && faceVerifyFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(faceVerifyFragment);
            transaction.commitAllowingStateLoss();
            flFaceResultContainer.setVisibility(View.GONE);
            if (hanlder == null) {
                hanlder = new MyHandler();
            }
            hanlder.sendEmptyMessageDelayed(100, 10);
        }
    }

    @Override
    public void callBackFunc() {
        Log.e("tag", "resetFaceData callBackFunc");
        // Resumes face detection (status 1) without changing what the screen shows.
        setVerifyEnabled(1);
    }

    private void configSettings() {
        String defaultDegree = "90";
        String defaultAlgorithmDegree = "270";
        Camera.CameraInfo info = new Camera.CameraInfo();
        int i = 0;
        // Takes the first front-facing camera and stops there. If no camera faces front, cameraId
        // and both degrees keep their earlier values.
        for (i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                cameraPreviewDegree = Integer.valueOf(defaultDegree);
                algorithmDegree = Integer.valueOf(defaultAlgorithmDegree);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_tv_status_action) {//点击底部按钮
            switch (currentStatus) {
                // State 0 starts the device check (status 0). isVaildVerfiyStatus then goes false
                // so repeated taps do nothing until a qualified face arrives.
                case 0://第一步开始，进行环境检测
                    if (isVaildVerfiyStatus) {
                        setVerifyEnabled(0);//开始设置设备检测
                        isVaildVerfiyStatus = false;
                    }
                    break;
                // State 1 moves to the live check: the screen shows state 2 and frames are checked
                // with status 1.
                case 1://第二步环境检测成功的下一步
                    setEnvironmentView(2);//提示重新试试
                    Log.e("tag", "resetFaceData 环境设置成功");
                    setVerifyEnabled(1);//开始人脸识别进行状态
                    break;
                // In state 2 the button stops detection and opens the animation window for this
                // performance. It works only when no capture is pending.
                case 2://最后一步，进行人脸识别
                    if (isVaildVerfiyStatus) {
                        setVerifyEnabled(-1);
                        if (faceAnimWindow == null) {
                            faceAnimWindow = new FaceAnimWindow(this, face_rl_verify_layout, this);
                        }
                        faceAnimWindow.setData(performData);
                        faceAnimWindow.setCallBack(this);
                        faceAnimWindow.show();
                    }
                    break;
            }
        } else if (v.getId() == R.id.face_rl_verify_layout) {//如果点击屏幕则唤醒屏幕
            if (currentStatus == 4) {
                setEnvironmentView(2);//提示重新试试
                Log.e("tag", "resetFaceData 睡眠");
                setVerifyEnabled(1);
            }
        }
    }

    /**
     * 设置人脸是否进行验证
     *
     * @param enabled 是否进行验证 1进行，0为是否可用，-1为关闭
     */
    private void setVerifyEnabled(int enabled) {
        // Maps the request onto status: 1 means live detection, 0 means device check, and anything
        // else stops feeding frames.
        if (1 == enabled) {
            //正在进行人脸识别
            Log.e("tag", "resetFaceData setVerifyEnabled 人脸检测进行中");
            status = 1;
        } else if (enabled == 0) {
            //检测设备是否可用
            Log.e("tag", "resetFaceData setVerifyEnabled 设备检测是否可用");
            status = 0;
        } else {
            status = -1;
        }
    }


    /**
     * 停止人脸操作
     */
    private void stopVerfity() {
        // Releases the shared SDK on a new thread after 1.5 s, so the calling thread never blocks.
        // onDestroy and gotoLoginPage both use it.
        new Thread() {
            @Override
            public void run() {
                //延迟释放，等待底层相关线程结束
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                VerifySDKManager.getInstance().release();
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here and setting the field to null lets onResume take a fresh lock, so the
        // screen may dim while the activity is not in front.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera whenever the activity is hidden and stops the sleep countdown, so it
        // cannot fire in the background. onStart restarts both paths.
        if (videoRecorder != null) {//当前页面不可见时候将相机资源释放
            videoRecorder.stop();
        }
        stopTimeDown();
    }

    @Override
    protected void onDestroy() {
        // The whole teardown sits inside one try, so a failure partway, such as a null
        // screenListener after an early finish in onCreate, is logged and stops the remaining
        // steps.
        try {
            super.onDestroy();
            stopVerfity();
            screenListener.unregisterListener();
            if (hanlder != null) {
                hanlder.removeCallbacks(null);
                hanlder = null;
            }
            if (videoRecorder != null) {
                videoRecorder.stop();
                videoRecorder = null;
            }
            // Passes back the brightness read from ScreenBrightUtils.getScreenBrightness, after
            // screenBright had raised it to the maximum.
            ScreenBrightUtils.setScreenBrightness(this, ScreenBrightUtils.getScreenBrightness(this));
            BatteryUtil.getInstance().calBatteryonsume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int degree, int cameraRotation) {
        // Restamps the timing base on every frame while no capture is pending, so a measured
        // detection time covers only the final frame.
        if (isVaildVerfiyStatus) {
            onPreviewFrameStartTime = System.currentTimeMillis();
        }
        // Frames reach the detector only in the device-check or live-check modes. The listener's
        // callbacks then decide what happens.
        if (status == 0 || status == 1) {
            VerifySDKManager.getInstance().feedPreviewFrameWithoutCompare(
                    data, width, height, ImageFormat.NV21, degree, cameraRotation, faceDetectWithoutMatchListener
            );
        }
    }

    private boolean isDeviceLandscape() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // Treats 90 and 270 degree display rotations as landscape. drawRect uses this to decide
        // whether to swap frame dimensions.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return true;
        }
        return false;
    }

    /**
     * Every callback reposts its work with runOnUiThread and checks status again inside the
     * Runnable. A callback queued before status changed therefore does nothing, and views are
     * touched only on the main thread.
     */
    VerifySDKManager.FaceDetectWithoutMatchListener faceDetectWithoutMatchListener =
            new VerifySDKManager.FaceDetectWithoutMatchListener() {

                @Override
                public void onQualifiedFaceDetected(final byte[] data,
                                                    final int width,
                                                    final int height,
                                                    final int xOffset,
                                                    final int yOffset,
                                                    FaceInfo faceInfo, ByteBuffer faceResizedImg, ByteBuffer bgResizedImg, VerifyFaceEngine.FaceQualityState faceQualityState) {
                    Log.e("faceactivity", "faceDetectWithoutMatchListener onQualifiedFaceDetected");
                    //已经检测到了人脸图片 则调整界面的方向等
                    FaceVerifyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long faceDetectEndTime = System.currentTimeMillis();
                            // Acts only in the device-check or live-check modes and only when at
                            // least one face was reported. Otherwise it just hides the face box.
                            if ((status == 0 || status == 1) && (faceInfo != null && faceInfo.getDetectedFaces().size() > 0)) {
                                // Any face cancels the sleep countdown started by
                                // onNofaceDetected.
                                stopTimeDown();
                                if (status == 0) {
                                    //说明设备可用
                                    if (failToast != null) {
                                        failToast.cancel();
                                    }
                                    Toast.makeText(FaceVerifyActivity.this, "人脸质量合格", Toast.LENGTH_SHORT).show();
                                    //成功刷新
                                    Log.d("faceactivity", "===== Left " + faceInfo.getDetectedFaces().get(0).getLeft());
                                    tv_username.setText("人脸质量合格0000");
                                    // Device check passed: the pending flag is cleared so the next
                                    // button press is accepted, the screen shows state 1, and
                                    // frames stop until the user presses next.
                                    isVaildVerfiyStatus = true;
                                    setEnvironmentView(1);//进告诉按钮可点击步骤
                                    setVerifyEnabled(-1);
                                    FaceResultSound.getInstance().initBeepSound(FaceVerifyActivity.this, FaceResultSound.SOUND_TYPE_SETTING, FaceResultSound.RESULT_TYPE_DEFAULT);

                                } else if (status == 1) {
                                    //说明是人脸进行中
                                    //直接进行裁剪的人脸图片提交step1
                                    long onQualifiedFaceDetected = System.currentTimeMillis();//过程2的结束
                                    // Time from the last stamped preview frame to this detection,
                                    // sent to the log service.
                                    long time = onQualifiedFaceDetected - onPreviewFrameStartTime;
                                    Map<String, String> map = new HashMap<>();
                                    map.put("从视频流中识别出人脸的时间", time + "");
                                    SlsLogInfo.logMap(map);
                                    Log.i("time-->", "从视频流中识别出人脸的时间->" + time);

                                    tv_username.setText("人脸质量合格1111");


                                    //刷新界面显示
                                    Display display = getWindowManager().getDefaultDisplay();
                                    int screenwidth = display.getWidth();
                                    int screenheight = display.getHeight();
                                    Log.d(TAG, "screenwidth = " + screenwidth + ",screenheight = " + screenheight);

                                    //UI尺寸适配标准
                                    int w = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    // The header is measured with unspecified specs only so that
                                    // its size can be logged.
                                    titleView.measure(w, h);
                                    int titleheight = titleView.getMeasuredHeight();
                                    int titlewidth = titleView.getMeasuredWidth();
                                    Log.d(TAG, "titlewidth = " + titlewidth + ",titleheight = " + titleheight);
                                    Log.d(TAG, "statusheight = " + getStatusBarHeight());

                                    Log.e("xxxxxx_jpegImageDec", "data.length=" + data.length + "  data = " + data.toString() + "  width = " + width + "  height = " + height);
                                    // Capture is locked before cropping: the pending flag goes
                                    // false and status goes to -1, so later frames and buttons are
                                    // ignored until a response or a failed crop calls
                                    // resetFaceData.
                                    isVaildVerfiyStatus = false;

                                    setVerifyEnabled(-1);
                                    // The face box drawn is only for display. Its return value is
                                    // not used.
                                    drawRectNew(faceInfo.getDetectedFaces().get(0), width, height);//绘制人脸框
                                    boolean cutSuccessed = cutoutFaceImageV2(data, width, height, xOffset, yOffset, faceInfo, faceResizedImg, bgResizedImg, faceQualityState);

                                    //获取人脸成功
                                    if (cutSuccessed && faceBitmap != null && faceByte != null && faceByte.length > 0) {
                                        requestFaceVerifyData(mSavedFaceJpegBASE64);
                                    } else {
                                        Log.e("xxxxxx_jpegImageDec", "resetFaceData 抠图失败");
                                        resetFaceData(true);
                                    }
                                }
                            } else {
                                removeRect();
                            }
                        }
                    });

                }


                @Override
                public void onUnQualifiedFaceDetected(byte[] bytes, int i, int i1, int i2, int i3, FaceInfo faceInfo) {
                    Log.e("faceactivity", "faceDetectWithoutMatchListener onUnQualifiedFaceDetected");
                    FaceVerifyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long faceDetectEndTime = System.currentTimeMillis();
                            // An unqualified face always hides the box. Like a qualified face, it
                            // cancels the no-face countdown in either detection mode.
                            removeRect();
                            if ((status == 0 || status == 1) && (faceInfo != null && faceInfo.getDetectedFaces().size() > 0)) {
                                stopTimeDown();

                                Log.d("faceactivity", "===== Left " + faceInfo.getDetectedFaces().get(0).getLeft());
                                tv_username.setText("人脸质量不合格");
                                if (status == 0) {
                                    //取消上一个提示后再显示
                                    if (failToast == null) {
                                        failToast = Toast.makeText(FaceVerifyActivity.this, "人脸质量不合格", Toast.LENGTH_SHORT);
                                    } else {
                                        failToast.cancel();
                                    }
                                    failToast.show();
                                }

                            }
                        }
                    });
                }

                @Override
                public void onNofaceDetected(byte[] bytes, int i, int i1, int i2, int i3, int i4) {
                    Log.e("faceactivity", "faceDetectWithoutMatchListener onNofaceDetected");
                    FaceVerifyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_username.setText("无人脸");
                            removeRect();
                            if (status == 0 || status == 1) {
                                // The countdown starts only if it is not already running, so a
                                // stream of empty frames does not keep pushing back the ten-minute
                                // sleep.
                                if (!isTimeDowning) {
                                    startTimeDown();
                                }
                                if (status == 0) {
                                    Toast.makeText(FaceVerifyActivity.this, "未识别到人脸，请根据提示调整设备或人脸位置", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRecapDetected(byte[] bytes, int i, int i1, int i2, int i3, float v) {
                    Log.e("faceactivity", "faceDetectWithoutMatchListener onRecapDetected");
                    FaceVerifyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A recapture hit in either detection mode cancels the countdown and
                            // shows a warning, and nothing is captured.
                            if (status == 0 || status == 1) {
                                //设备进行和人脸认证进行时候触发
                                stopTimeDown();
                                tv_username.setText("正在受到翻拍攻击!!!");
                            }


                        }
                    });

                }
            };

    /**
     * 画人脸框
     *
     * @param faceRect 当前人脸的信息
     */
    private double drawRect(FaceRect faceRect, int width, int height) {
        //竖屏时调整width 和 height
        if (!isDeviceLandscape() && height < width) {
            // In portrait with a landscape frame, width and height swap so they match the upright
            // preview.
            int temp = height;
            height = width;
            width = temp;
        }
        Log.e("lllllxxxxxx_xxx", " drawwidth= " + width + " drawHeight= " + height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRect.getLayoutParams();

        // First pass: scales the face box from frame pixels to the surface size and raises the top
        // by two thirds of the box height.
        layoutParams.width = (int) ((faceRect.getWidth() / Float.valueOf(width)) * surfaceView.getWidth());
        layoutParams.height = (int) ((faceRect.getHeight() / Float.valueOf(height)) * surfaceView.getHeight());

        layoutParams.topMargin = (int) (faceRect.getTop() * (surfaceView.getHeight() / Float.valueOf(height)));

        layoutParams.topMargin = layoutParams.topMargin - layoutParams.height * 2 / 3;

        // For matching device names the left margin uses unmirrored coordinates, with the
        // dimensions swapped again when the surface is wider than it is tall. Every other device
        // mirrors the box horizontally.
        if (Build.DEVICE.equals("astar-y3") || Build.DEVICE.contains("wing") || Build.DEVICE.contains("YT3")) {
            //surfaceView是横屏时候
            if (surfaceView.getWidth() > surfaceView.getHeight()) {
                int temp = height;
                height = width;
                width = temp;
                layoutParams.width = (int) ((faceRect.getWidth() / Float.valueOf(width)) * surfaceView.getWidth());
                layoutParams.height = (int) ((faceRect.getHeight() / Float.valueOf(height)) * surfaceView.getHeight());
            }

            layoutParams.leftMargin = (int) (faceRect.getLeft() * (surfaceView.getWidth() / Float.valueOf(width)));
        } else {
            layoutParams.leftMargin = (int) ((width - faceRect.getLeft() - faceRect.getWidth()) * (surfaceView.getWidth() / Float.valueOf(width)));
            if (layoutParams.leftMargin - layoutParams.width > 0) {
                layoutParams.leftMargin = layoutParams.leftMargin - layoutParams.width;
            }
        }

        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        // The box is made three times wider before koutuParam turns it into the crop rectangle
        // used by cutoutFaceImage.
        layoutParams.width = layoutParams.width * 3;

        koutuParam(layoutParams.topMargin, layoutParams.leftMargin, layoutParams.width, layoutParams.height);
        viewRect.setLayoutParams(layoutParams);
        Log.e("lllllxxxxxx_xxx", " leftRect = " + leftRect + " left= " + layoutParams.leftMargin + " top= " + layoutParams.topMargin + " right= " + (layoutParams.leftMargin + layoutParams.width) + " w= " + layoutParams.width + " bottom= " + (layoutParams.topMargin + layoutParams.height) + " h=" + layoutParams.height + "补差left = " + (layoutParams.width - layoutParams.height) / 2);
        int x1 = layoutParams.leftMargin + layoutParams.width / 2;
        int y1 = layoutParams.topMargin + layoutParams.height / 2;
        int x2 = surfaceView.getWidth() / 2;
        int y2 = surfaceView.getHeight() / 2;
        // Distance in pixels from the centre of the first-pass box to the centre of the surface.
        // This is the method's return value.
        double distance = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

        viewRect.setVisibility(View.VISIBLE);
        // Second pass: the overlay is laid out again with the mirrored mapping used in
        // drawRectNew, and that layout replaces the first.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewRect.getLayoutParams();
        int sw = surfaceView.getWidth();  //父亲的宽度
        int sh = surfaceView.getHeight();//父亲高的宽度
        int faceW = faceRect.getWidth();//人脸的宽度
        int faceH = faceRect.getHeight();//人脸高的宽度
        int faceL = faceRect.getLeft();  //保存旋转前的左边距
        int faceT = faceRect.getTop();   //保存旋转前的上边距
        int faceCameraW = height;   //相机的宽度
        int faceCameraH = width;    //相机高的宽度
        int faceRW = faceW * sw / faceCameraW;
        int faceRH = faceH * sh / faceCameraH;
        int faceRL = faceL * sw / faceCameraW;
        int faceRT = faceT * sh / faceCameraH;
        faceRL = sw - faceRW - faceRL + sw / 8;
        if (faceRL < 0) {
            faceRL = 0;
        }
        layoutParams1.leftMargin = faceRL;
        layoutParams1.topMargin = faceRT;
        layoutParams1.width = faceRW;
        layoutParams1.height = faceRH;
        viewRect.setLayoutParams(layoutParams1);

        Log.e("lllllxxxxxx_xxx", " left= " + layoutParams1.leftMargin + " top= " + layoutParams1.topMargin + " right= " + (layoutParams1.leftMargin + layoutParams1.width) + " w= " + layoutParams1.width + " bottom= " + (layoutParams1.topMargin + layoutParams1.height) + " h=" + layoutParams1.height);


        return distance;
    }

    /**
     * 根据不同的比例调整切图坐标
     */
    private double drawRectNew(FaceRect faceRect, int width, int height) {
        //保证height不小于width
        if (height < width) {
            // Makes height the longer side, so a frame reported as 1280x720 is mapped as 720 wide
            // and 1280 tall.
            int temp = height;
            height = width;
            width = temp;
        }
        Log.e("lllllxxxxxx_xxx", " drawwidth= " + width + " drawHeight= " + height);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewRect.getLayoutParams();

        int sw = surfaceView.getWidth();  //相机的宽度
        int sh = surfaceView.getHeight();//相机高的宽度
        int faceW = faceRect.getWidth();//人脸的宽度
        int faceH = faceRect.getHeight();//人脸高的宽度
        int faceL = faceRect.getLeft();  //保存旋转前的左边距
        int faceT = faceRect.getTop();   //保存旋转前的上边距
        int faceCameraW = width;   //算法图片图片的宽度
        int faceCameraH = height;    //算法图片高的宽度
        // Scales from frame to surface. With a 720x1280 frame, an 864x1536 surface and a face at L
        // 200, T 400, 300x300, the box becomes 360x360 at top 480, with an unmirrored left of 240.
        int faceRW = faceW * sw / faceCameraW;  //展示图片坐标宽度
        int faceRH = faceH * sh / faceCameraH;  //展示图片的坐标高度
        int faceRL = faceL * sw / faceCameraW;  //展示图片的坐标左边距
        int faceRT = faceT * sh / faceCameraH;  //展示图片的坐标上边距

        // Mirrors for the front camera and shifts by an eighth of the surface width. The example
        // gives 864 - 360 - 240 + 108 = 372, floored at 0.
        faceRL = sw - faceRW - faceRL + sw / 8;
        if (faceRL < 0) {
            faceRL = 0;
        }
        layoutParams1.leftMargin = faceRL;

        layoutParams1.topMargin = faceRT;               //展示的上边距
        layoutParams1.width = faceRW;                   //展示的宽度
        layoutParams1.height = faceRH;                  //展示的高度

        viewRect.setLayoutParams(layoutParams1); //调整位置
        viewRect.setVisibility(View.VISIBLE);   //显示

        Log.e("lllllxxxxxx_xxx", " left= " + layoutParams1.leftMargin + " top= " + layoutParams1.topMargin + " right= " + (layoutParams1.leftMargin + layoutParams1.width) + " w= " + layoutParams1.width + " bottom= " + (layoutParams1.topMargin + layoutParams1.height) + " h=" + layoutParams1.height);

        // Always returns 1.
        return 1;
    }

    /**
     * 移除人脸位置记录
     */
    private void removeRect() {
        viewRect.setVisibility(View.GONE);
    }

    /**
     * 根据人脸框计算抠图范围
     */
    private void koutuParam(int topRects, int leftRects, int widthRects, int heightRects) {
        // Adds 50 dp to the top. Example at density 2, with top 100, left 400 and a 900x300 box:
        // topRect = 200 and leftRect = (900 - 300) / 2 + 400 = 700.
        topRect = DensityUtil.dip2px(this, 50) + topRects;
        widthRect = widthRects;
        heightRect = heightRects;
        leftRect = (widthRects - heightRects) / 2 + leftRects;//计算1：1图片时候的坐标

        Log.e("lllllxxxxxx_xxx", "leftRect = " + leftRect + " left= " + leftRects + " top= " + topRects + " right= " + (leftRects + widthRects) + " w= " + widthRects + " bottom= " + (topRects + heightRects) + " h=" + heightRects + "补差left = " + (widthRects - heightRects) / 2);
        int minLength;
        if (widthRect > heightRect) {
            minLength = heightRect;
        } else {
            minLength = widthRect;
        }
        // Left positions are nudged by band, based on the shorter side. In the example, 700 falls
        // in 600–700 with minLength 300, so leftRect = 700 + 100 = 800. Values of 0 or less, or
        // between 300 and 600, are not changed.
        if (leftRect > 0 && leftRect <= 300) {
            leftRect = leftRect - minLength / 3;
            Log.e("lllllxxxxxx_xxx", "leftRect 左边距整合0-300 = " + leftRect);
        } else if (leftRect > 600 && leftRect <= 700) {
            leftRect = leftRect + minLength / 3;
            Log.e("lllllxxxxxx_xxx", "leftRect 左边距整合600-700 = " + leftRect);
        } else if (leftRect > 700 && leftRect <= 800) {
            leftRect = leftRect + minLength / 2;
            Log.e("lllllxxxxxx_xxx", "leftRect 左边距整合700-800 = " + leftRect);
        } else if (leftRect > 800) {
            leftRect = leftRect + minLength * 2 / 3;
            Log.e("lllllxxxxxx_xxx", "leftRect 左边距整合>800 = " + leftRect);
        }

        if (leftRect < 0) {
            leftRect = 0;
        }
        // The square crop is 2.5 times the shorter side and is raised by a quarter of it. In the
        // example topRect = 200 - 75 = 125 and the crop is 750x750.
        topRect = topRect - minLength / 4;
        heightRect = minLength * 5 / 2;
        //增大切图2.5倍
        widthRect = minLength * 5 / 2;

        // A positive left is moved back by three quarters of the shorter side, giving 800 - 150 -
        // 75 = 575 in the example. Both top and left are then floored at 0.
        if (leftRect > 0) {
            leftRect = leftRect - minLength / 2 - minLength / 4;
        }

        if (topRect < 0) {
            topRect = 0;
        }
        if (leftRect < 0) {
            leftRect = 0;
        }

    }

    /**
     * Created on the first state-2 button press and reused, with the performance data and callback
     * set again on each show.
     */
    private FaceAnimWindow faceAnimWindow;


    private void screenStatusListener() {
        screenListener.begin(new ScreenListenerUtil.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.e("Screen_onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.e("Screen_onScreenOn", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                // Turning the screen off ends the activity. The screen-on and unlock events are
                // only logged.
                finish();
                Log.e("Screen_onScreenOff", "onScreenOff");
            }
        });
    }

    class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Messages are handled after the normal dispatch, in the order they were posted on
            // this handler's thread.
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Posted by closeFragment: hides the result container, shows state 2 and resumes
                // detection.
                case 100://关闭界面
                    if (flFaceResultContainer != null) {
                        flFaceResultContainer.setVisibility(View.GONE);
                        Log.e("tag", "resetFaceData dispatchMessage");
                        setEnvironmentView(2);
                        resetFaceData(true);//重置人脸数据并继续识别
                    }
                    break;
                // Posted by initEnvironment on the first start, after the initializing page has
                // had time to draw.
                case 101://初始化摄像头等 重绘后调用完成后的操作
                    initCamera();//初始化相机
                    initVerify();//人脸识别初始化
                    break;
            }

        }
    }

    @Override
    public void dealHeaderClick(int mode) {

    }

    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible result fragment and consumes the key. Otherwise the
            // activity finishes and the key is still passed to the superclass.
            if (faceVerifyFragment != null && faceVerifyFragment.isVisible() && flFaceResultContainer.getVisibility() == View.VISIBLE) {
                closeFragment();
                return true;
            }
            onBackPresss();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void onBackPresss() {
        finish();
    }


    @Override
    public void onClickPressBack() {
        onBackPresss();
    }

    @Override
    public void onClickRightIcon() {
        // Help opens only when no capture is pending, so a request in flight is never left behind.
        if (isVaildVerfiyStatus) {//点击提示跳转
            Intent intent = new Intent(mContext, FaceHelpActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClickRightText() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Start-up continues only when the granted list holds exactly two entries, the two
        // requested in checkPermissionAndInit.
        if (perms != null && perms.size() == 2) {
            //判断只有两个权限都有了才可以调用
            initEnvironment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // The message is built from this fixed list, not from the denied perms, so it always names
        // both storage and camera. Each label is added once.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        String permissionName = "";
        for (String permission : permissions) {
            String permissionTypeMessage = null;
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTypeMessage = "存储空间";
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                permissionTypeMessage = "相机";
            }
            if (!TextUtils.isEmpty(permissionTypeMessage)) {
                if (TextUtils.isEmpty(permissionName)) {
                    permissionName = permissionTypeMessage;
                } else {
                    if (!permissionName.contains(permissionTypeMessage)) {
                        permissionName = permissionName + permissionTypeMessage;
                    }
                }
            }
        }
        // Closing the denial dialog shows state 7, which has no button that onErrorBtnClick
        // handles.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //显示没有相机权限的页面
                setEnvironmentView(7);
            }
        };

        PermissionsHelper.showDeniedMessage(permissionName, true, onClickListener);
    }

    @Override
    public void onErrorBtnClick(View view) {
        // In state 6 the button retries start-up. In state 8 it opens the performance list URI. In
        // every other state it does nothing.
        if (currentStatus == 6) {
            //初始化环境失败的按钮
            initEnvironment();
        } else if (currentStatus == 8) {
            //演出过期跳转演出列表
            DMNav.from(this).toUri("damai_ticketbusiness://todayperformlist");
        }
    }

    /**
     * 倒计时每次间隔回调
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * 结束倒计时回调
     */
    @Override
    public void onFinish() {
        // When the countdown runs out, detection stops and the sleep screen shows. Tapping the
        // layout in state 4 wakes it in onClick.
        stopTimeDown();//结束倒计时（休眠回调）
        setVerifyEnabled(-1);
        setEnvironmentView(4);//状态调整为休眠状态
    }

    /**
     * 开始倒计时
     */
    private void startTimeDown() {
        // Any running countdown is replaced. 60 * 10 * 1000 ms with 1 s ticks is ten minutes, and
        // isTimeDowning is set only after start.
        if (timeDown != null) {
            timeDown.cancel();
            timeDown = null;
        }
        timeDown = new TimeDown(60 * 10 * 1000, 1 * 1000);
        timeDown.setCallBack(this);
        timeDown.start();
        isTimeDowning = true;
    }

    /**
     * 停止倒计时
     */
    private void stopTimeDown() {
        // The flag is cleared even when no countdown exists, so the next onNofaceDetected starts a
        // new one.
        isTimeDowning = false;
        if (timeDown != null) {
            timeDown.cancel();
            timeDown = null;
        }
    }

    /**
     * Shared failure Toast for the device check, reused by onUnQualifiedFaceDetected and cancelled
     * when the check passes.
     */
    Toast failToast;

    private void screenBright() {
        //将屏幕亮度调至最大
        float maxBrightness = 1;
        // A value of 1 sets the screen to full brightness. onDestroy passes back the value read
        // from ScreenBrightUtils.
        ScreenBrightUtils.setScreenBrightness(FaceVerifyActivity.this, maxBrightness);
    }

    /**
     * Throws the given Throwable unchanged, checked ones included, through an unchecked generic
     * cast. Callers write "throw rethrow(t)" only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
