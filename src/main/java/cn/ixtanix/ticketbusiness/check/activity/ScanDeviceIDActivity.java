/*
 * Runs a full-screen camera scanner that decodes one code with the mPaaS scan service and returns
 * its text to the calling activity as the "scanCode" extra. init sets up the service, its
 * CameraHandler and a ScanHandler, picks a SurfaceView or TextureView preview and registers
 * loggers. onStart or onPermissionsGranted then opens the back camera through autoStartScan.
 * Camera events come back through bqcCallback: onParametersSetted marks the service as set up and
 * attaches display and engines, and onPreviewFrameShow sets the scan region.
 * makeScanResultCallback supplies the SCAN_MA engine callback, whose onResultMa stores the decoded
 * text and finishes, while pauseOrResume, firstAutoStarted and scanSuccess tie the lifecycle
 * methods to these callbacks.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.widget.DeviceScanView;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.MPaasScanServiceFactory;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.APTextureView;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanExecutor;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanHandler;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanType;
import cn.ixtanix.ticketbusiness.face.util.PermissionsHelper;

import com.alipay.ma.MaLogger;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ScanResultCallbackProducer so autoStartScan can hand this activity to
 * ScanHandler.setContext, and PermissionCallbacks so PermissionsHelper can report the camera
 * permission outcome.
 */
public class ScanDeviceIDActivity extends CheckBaseActivity implements ScanHandler.ScanResultCallbackProducer,
        PermissionsHelper.PermissionCallbacks {
    public String TAG = getClass().getName();
    private DeviceScanView mScanTopView;
    /**
     * SurfaceView相关
     */
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private APTextureView mTextureView;

    /**
     * Guards the finishing step in onResultMa's UI runnable: onResultMa sets it true and the
     * runnable clears it just before finish().
     */
    public boolean scanStatus = true;//不可重复扫第一次是true
    /**闪关灯是否打开*/
    boolean mIsFlashlightOpen = false;
    /**
     * Chosen once in init from isSkiaGlOpen. True selects the SurfaceView preview and false the
     * APTextureView. It is also sent to the service as scan_use_new_surface and read by
     * configPreviewAndRecognitionEngine and initScanRect.
     */
    private boolean mUseNewSurface = false;

    /**
     * 识别引擎控制
     */
    private MPaasScanService bqcScanService;

    /**
     * BQC 属性
     */
    private boolean bqcServiceSetup;
    /**
     * CameraHandler对象负责打开和关闭camera
     */
    private CameraHandler cameraScanHandler;
    /**
     * Handles engine registration, scan type and enable/disable. It is created in init and
     * recreated on demand by onResume, configPreviewAndRecognitionEngine and the top view's
     * startPreview if it is null.
     */
    private ScanHandler scanHandler;

    // 扫码识码类型，默认为SCAN_MA
    private ScanType mScanType = ScanType.SCAN_MA;//识别类型，控制引擎的打开和关闭
    /**
     * Kept alongside mScanType so configPreviewAndRecognitionEngine can reapply the last engine
     * choice.
     */
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;
    /**
     * Reset in onResume; while it is true, setScanType does not turn recognition back on.
     */
    private boolean scanSuccess = false;//是否已经扫描成功
    /**
     * Stays -1 until onParametersSetted stores the real code, so an onPause before that releases
     * with -1.
     */
    private long postcode = -1;// 相机参数设置完成时回调的pcode，release时使用
    /**
     * 0 before the first onResume, 1 while resumed, -1 after onPause; onError, onSurfaceAvaliable
     * and onPreviewFrameShow ignore their events while it is -1.
     */
    private int pauseOrResume = 0;//-1表示pause后取消设置结果回调和屏幕提示
    /**
     * Set through the top view callback; while true, neither setScanType nor startPreview enables
     * recognition.
     */
    private boolean albumRecognizing;//相册识别是否正在进行

    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Override
    public void handleViewClickEvent(ViewClickEvent event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan_device_id_activity;
    }

    /**
     * All view and service setup is delegated to init.
     */
    @Override
    public void initView() {
        init();
    }

    /**
     * When CAMERA is already granted, opens the back camera at once; otherwise only calls
     * showCameraTips and opens nothing. An exception from autoStartScan is logged and
     * firstAutoStarted is left unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        String[] permissions = {
                Manifest.permission.CAMERA
        };
        final boolean hasPermissions = PermissionsHelper.hasPermissions(permissions);
        if (!hasPermissions) {
            showCameraTips();
        } else {
            isPermissionGranted = true;
            try {
                autoStartScan();
                // Set only after a successful start so the onResume that follows does not open the
                // camera a second time.
                firstAutoStarted = true;
            } catch (Exception ex) {
                Log.e(TAG, "autoStartScan: Exception " + ex.getMessage());
            }
        }
    }

    @Override
    public void getCameraPermission() {
        checkCameraPermissionAndInit();
    }

    /**
     * Asks for CAMERA at runtime only on Android 6.0 (M) and later; on older releases the
     * install-time grant applies, nothing is requested and no permission callback arrives.
     */
    private void checkCameraPermissionAndInit() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };

            PermissionsHelper.requestPermissions(this,
                    this,
                    permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are also passed to PermissionsHelper so it can match them to the request made
        // with this activity as its PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //true 权限全部通过了
        if (perms != null && perms.size() == 1) {
            isPermissionGranted = true;
            try {
                autoStartScan();
                firstAutoStarted = true;
            } catch (Exception ex) {
                Log.e(TAG, "autoStartScan: Exception " + ex.getMessage());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog text is built from a fixed pair of permissions, not from perms, so it always
        // names both. Storage gives "存储空间", then camera is appended because the text does not yet
        // contain it, giving "存储空间相机". The contains check keeps a kind from being listed twice.
        isPermissionGranted = false;
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        String message = "";
        for (String perm : permissions) {
            String permissionTypeMessage = null;
            if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTypeMessage = "存储空间";
            } else if (perm.equals(Manifest.permission.CAMERA)) {
                permissionTypeMessage = "相机";
            }
            if (!TextUtils.isEmpty(permissionTypeMessage)) {
                if (TextUtils.isEmpty(message)) {
                    message = permissionTypeMessage;
                } else if (!message.contains(permissionTypeMessage)) {
                    message += permissionTypeMessage;
                }
            }
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing here still goes through the finish override, so the caller gets
                // RESULT_OK with the current mScanCode.
                ScanDeviceIDActivity.this.finish();
            }
        };
        PermissionsHelper.showDeniedMessage(message, true, listener);
    }


    /**
     * 回到前台时重新打开相机并开始识别
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the activity live so the camera callbacks stop ignoring their events.
        pauseOrResume = 1;
        // 创建ScanHandler
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
        }

        // A new visit starts unscanned, which lets setScanType enable recognition again.
        scanSuccess = false;

        // Skipped when onStart has just opened the camera.
        // onPause clears firstAutoStarted, so a resume without a new onStart reopens it here.
        if (!firstAutoStarted && !scanSuccess && mScanTopView !=null && isPermissionGranted) {//如果第一次自动打开，则不进行自动打开操作
            try {
                mIsFlashlightOpen = false;
                autoStartScan();
            } catch (Exception ex) {
                Log.e(TAG, "autoStartScan: Exception " + ex.getMessage());
            }
        }

    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("scanCode", mScanCode);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 根据生命周期释放资源
     */
    @Override
    public void onPause() {
        super.onPause();
        // Set first so camera callbacks arriving during teardown are ignored.
        pauseOrResume = -1;
        firstAutoStarted = false;//再次onResume时一定进行自动打开的操作
        // Without the camera permission autoStartScan never ran, so there is no camera to close.
        if (isPermissionGranted) {
            realStopPreview();
        }
        if (bqcScanService != null && cameraScanHandler != null) {//一定要在scanService有效的情况下才取做操作，否则会导致在没有初始化的情况下执行了cameraScanHandler
            // postcode is whatever onParametersSetted last stored, or -1 if it has not fired.
            cameraScanHandler.release(postcode);
        }
        if (scanHandler != null) {
            scanHandler.reset();//此为扫码成功之后再次扫码做准备
        }
    }

    /**
     * 根据是否开启了skiaGL选择不同的相机预览view
     */
    private void init() {
        mUseNewSurface = isSkiaGlOpen();//检测是否开启了skiaGL
        // Paired with ScanExecutor.close in onDestroy.
        ScanExecutor.open();
        bqcScanService = MPaasScanServiceFactory.getMPaasScanService(this);
        bqcScanService.serviceInit(null);
        Map<String,String> serviceParameters = new HashMap<String, String>();
        // The surface choice reaches the service as "yes" or "no" before the camera handler is
        // fetched.
        serviceParameters.put("scan_use_new_surface",mUseNewSurface?"yes":"no");
        bqcScanService.setServiceParameters(serviceParameters);
        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();
        // Marks the first start as handled ahead of onStart, so the first onResume never opens the
        // camera. If permission is still missing, onPermissionsGranted does the opening instead.
        firstAutoStarted = true;
        // Process-wide BQC logger that forwards info, debug, verbose, warn and two-argument error
        // messages to android.util.Log.
        MPaasLogger.registerBqcLogger(new MPaasLogger.BqcLogger() {

            @Override
            public void i(String s, StringBuilder stringBuilder) {
                Log.i(s, stringBuilder.toString());
            }

            @Override
            public void d(String s, StringBuilder stringBuilder) {
                Log.d(s, stringBuilder.toString());
            }

            @Override
            public void v(String s, StringBuilder stringBuilder) {
                Log.v(s, stringBuilder.toString());
            }

            @Override
            public void w(String s, StringBuilder stringBuilder) {
                Log.w(s, stringBuilder.toString());
            }

            @Override
            public void e(String s, StringBuilder stringBuilder) {
                Log.e(s, stringBuilder.toString());
            }

            @Override
            public void e(String s, StringBuilder stringBuilder, Throwable throwable) {

            }

            @Override
            public boolean isDebuggable() {
                return true;
            }

            @Override
            public StringBuilder getLocalStringBuilder() {
                return new StringBuilder();
            }

            @Override
            public boolean checkStringBuilderValid(StringBuilder stringBuilder) {
                return true;
            }
        });

        // Registered after the prefixed Ma logger from enableSdkLog; onDestroy removes it through
        // MaLogger.unRegisterLogger.
        MaLogger.registerLogger(new MaLogger.MaEngineLogger() {
            @Override
            public boolean isDebuggable() {
                return true;
            }

            @Override
            public void v(String s, String s1) {
                Log.v(s, s1);
            }

            @Override
            public void d(String s, String s1) {
                Log.d(s, s1);
            }

            @Override
            public void i(String s, String s1) {
                Log.i(s, s1);
            }

            @Override
            public void w(String s, String s1) {
                Log.w(s, s1);
            }

            @Override
            public void e(String s, String s1) {
                Log.e(s, s1);
            }

            @Override
            public void e(String s, String s1, Throwable throwable) {
                Log.e(s, s1, throwable);
            }

        });
        if (mUseNewSurface) {
            mSurfaceView = (SurfaceView) findViewById(R.id.device_surfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceView.setVisibility(View.VISIBLE);
            // surfaceCreated reruns configPreviewAndRecognitionEngine with the new holder.
            // surfaceDestroyed clears mSurfaceHolder, so configuration is skipped until a surface
            // exists again.
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mSurfaceHolder = holder;
                    configPreviewAndRecognitionEngine();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mSurfaceHolder = null;
                }
            });
        } else {
            mTextureView = (APTextureView) findViewById(R.id.device_textureView);
            mTextureView.setVisibility(View.VISIBLE);
        }
        // On a first init bqcServiceSetup is still false, so this call configures nothing. The
        // real setup comes later from onParametersSetted or surfaceCreated.
        configPreviewAndRecognitionEngine();

        // 获得自定义View(DeviceScanView)对象
        mScanTopView = (DeviceScanView) findViewById(R.id.device_scan_view);
        //添加回调函数
        mScanTopView.setTopViewCallback(topViewCallback);
        // Paired with detachActivity in onDestroy.
        mScanTopView.attachActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bqcScanService != null) {
            bqcScanService.serviceOut(null);
        }
        MaLogger.unRegisterLogger();
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        if (mScanTopView != null) {
            mScanTopView.detachActivity();
        }

        ScanExecutor.close();
    }

    /**
     * 兼容SurfaceView和TextureView
     */
    private void configPreviewAndRecognitionEngine() {
        if (!mUseNewSurface) {
            if (mTextureView != null && bqcServiceSetup) {
                bqcScanService.setDisplay(mTextureView);
                cameraScanHandler.onSurfaceViewAvailable();
                // 创建ScanHandler
                if (scanHandler == null) {
                    scanHandler = new ScanHandler();
                    scanHandler.setBqcScanService(bqcScanService);
                }
                scanHandler.registerAllEngine(false);
                setScanType(mScanType, mEngineType, true);
            }
        } else {
            if (bqcServiceSetup && mSurfaceHolder != null) {
                if (scanHandler == null) {
                    scanHandler = new ScanHandler();
                    scanHandler.setBqcScanService(bqcScanService);
                }
                bqcScanService.setDisplay(mSurfaceView);
                cameraScanHandler.onSurfaceViewAvailable();
                scanHandler.registerAllEngine(false);
                setScanType(mScanType, mEngineType, true);
            }
        }
    }
    /***************  识别引擎相关本地保存  **********************/
    /**是否已在init中自动打开过相机，为true时onResume不再自动打开*/
    private boolean firstAutoStarted = false;
    private boolean isPermissionGranted = false;//是否允许打开摄像头权限
    /**
     * Reapplies the type when isInit is true or the type differs. For example,
     * setScanType(SCAN_MA, type, false) while mScanType is already SCAN_MA does nothing.
     * Recognition is disabled during the switch and turned back on only when no album recognition
     * is running and no code has been scanned.
     */
    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType mEngineType, boolean isInit) {
        if ((isInit || this.mScanType != scanType) && bqcScanService != null) {
            scanHandler.disableScan();//类型切换开始前，先停止识别
            this.mScanType = scanType;
            this.mEngineType = mEngineType;
            scanHandler.setScanType(this.mScanType, this.mEngineType);
            if (!albumRecognizing && !scanSuccess) {//相册识别中或已扫码成功时不开启识别
                scanHandler.enableScan();
            }
        }
    }

    /**
     * 停止预览，同时停止识别引擎
     */
    private void realStopPreview() {
        // Called from onPause and from the top view's stopPreview.
        cameraScanHandler.closeCamera();// 关闭camera
        scanHandler.disableScan();// 停止识别
    }

    /**
     * 打开后置摄像头开始扫码
     */
    private void autoStartScan() {
        // cameraId 0 selects the back camera.
        this.autoStartScan(0);//后置摄像头
    }

    /**
     * 打开指定摄像头开始扫码
     *
     * @param cameraId 0:后置；1：前置
     */
    private void autoStartScan(int cameraId) {
        // The front camera sets the static CameraHandler.mConsiderContext before init; this class
        // never sets it back, so it stays true for later opens.
        if (cameraId == 1) {
            CameraHandler.mConsiderContext = true;
        }
        // bqcCallback receives this handler's camera events, including onParametersSetted, which
        // completes the setup.
        cameraScanHandler.init(this, bqcCallback, cameraId);
        // The second argument registers this activity as the ScanResultCallbackProducer.
        scanHandler.setContext(this, this);
        startPreview();

    }

    /**
     * @return camera control param
     */
    private Map<String, Object> initCameraControlParams() {
        // Base camera-control map whose values are strings read by the SDK; startPreview adds
        // key_support_frame_callback before opening.
        Map<String, Object> cameraParams = new HashMap<String, Object>();
        cameraParams.put("support_picture_size", "no");

        cameraParams.put("enable_compatible", "no");
        // 是否继承之前的相机参数
        cameraParams.put("merge_camera_param", ",,,,yes,,no,wx,,");
        return cameraParams;
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // Recognition is enabled on the service right away unless an album image is being
        // recognized. The engines themselves are attached later in
        // configPreviewAndRecognitionEngine.
        Map<String, Object> cameraParams = initCameraControlParams();
        // 是否支持preframecallback
        cameraParams.put("key_support_frame_callback", "yes");
        cameraScanHandler.configAndOpenCamera(cameraParams);
        if (!albumRecognizing) {
            bqcScanService.setScanEnable(true);
        }

    }

    /**
     * 扫码得到的结果，finish时返回给调用方
     */
    private String mScanCode="";

    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type) {
        // Returns an engine callback only for SCAN_MA; every other type gets null. Of its hooks,
        // only onResultMa and onGetMaProportion do any work.
        BQCScanEngine.EngineCallback callback = null;
        if (type == ScanType.SCAN_MA) {
            callback = new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public boolean onMaCodeInterceptor(List<String> list) {
                    return false;
                }

                /**
                 * 扫码成功
                 */
                @Override
                public void onResultMa(final MultiMaScanResult maScanResult) {
                    Log.e("debug","---onResultMa-");
                    // Both flags are set before posting to the UI thread. scanSuccess keeps
                    // setScanType from turning recognition back on, and scanStatus arms the finish
                    // step below.
                    scanSuccess = true;
                    scanStatus = true;
                    if (scanHandler != null) {
                        scanHandler.disableScan();//扫码成功 ma engine, 关闭引擎
                        scanHandler.shootSound();//扫码成功的响声
                    }
                    if (mScanTopView != null) {
                        /**
                         * 将MultiMaScanResult转换成BQCScanResult[]
                         */
                        final BQCScanResult[] maScanResultList = new BQCScanResult[]{maScanResult};
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (maScanResultList == null || maScanResultList.length == 0) return;
                                BQCScanResult result = maScanResultList[0];
                                if (result != null) {
                                        // A MultiMaScanResult yields the text of its first entry,
                                        // and a plain MaScanResult yields its own text; any other
                                        // result leaves mScanCode unchanged.
                                        if (result instanceof MultiMaScanResult
                                                && ((MultiMaScanResult) result).maScanResults != null
                                                && ((MultiMaScanResult) result).maScanResults[0] != null) {
                                            MaScanResult maScanResult = ((MultiMaScanResult) result).maScanResults[0];
                                            mScanCode = maScanResult.text;
                                        } else if (result instanceof MaScanResult) {
                                            MaScanResult maScanResult = (MaScanResult) result;
                                            mScanCode = maScanResult.text;
                                        }
                                        // Clearing scanStatus before finish makes a second
                                        // runnable queued behind this one skip finish, unless
                                        // another onResultMa sets it back to true first.
                                        if (scanStatus){
                                            Log.e("gbs", "扫码结果--------------------: " + mScanCode);
                                            scanSuccess = false;
                                            scanStatus = false;
                                            finish();
                                        }
                                    }
                            }

                        });
                    }
                }

                @Override
                public void onScanResultType(int stage, MultiMaScanResult maResults) {

                }

                @Override
                public void onGetMaProportion(float area) {

                    if (mScanTopView != null) {
                        // Passes the code's share of the frame to the top view.
                        mScanTopView.onGetMaProportion(area);
                    }

                }

                @Override
                public void onGetMaProportionAndSource(float area, int dominate) {

                }

                @Override
                public void onGetAvgGray(int gray) {

                }

                @Override
                public void onGetRecognizeStage(int stage) {

                }

                @Override
                public void onGetWhetherFrameBlur(float globalStd, float localStd, boolean whetherBlur) {

                }

                @Override
                public void onGetWhetherFrameBlurSVM(boolean is_blur, long deal_time, long auto_focus_status){

                }
            };
        }

        return callback;
    }

    /**
     * Joins IOnMaSDKDecodeInfo and MaScanCallback so one anonymous class can act as the SCAN_MA
     * engine callback with both sets of hooks.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends IOnMaSDKDecodeInfo, MaScanCallback {
    }
    /**
     * Handlers that DeviceScanView calls after init passes them through setTopViewCallback,
     * covering torch, album and preview control.
     */
    private DeviceScanView.TopViewCallback topViewCallback = new DeviceScanView.TopViewCallback() {
        @Override
        public boolean turnTorch() {//闪光灯
            if (bqcScanService != null) {
                // Returns the state read back after toggling, so the view shows what the service
                // reports rather than the value it asked for.
                boolean preStatus = bqcScanService.isTorchOn();
                bqcScanService.setTorch(!preStatus);
                return bqcScanService.isTorchOn();
            } else {
                return false;
            }
        }
        @Override
        public void selectPic() {

        }

        @Override
        public void onAlbumResult(final MaScanResult[] mResult) {
            // An album decode counts as a success: live recognition is turned off and the results
            // go to the view's onResultMa. mScanCode is not set on this path.
            scanSuccess = true;
            albumRecognizing = false;
            if (scanHandler != null) {
                scanHandler.disableScan();//扫码成功 ma engine, 关闭引擎
            }
            if (mScanTopView != null) {
                mScanTopView.onResultMa(mResult);
            }
        }
        /**
         * 相册识别是否正在进行
         */
        @Override
        public void setOnAlbumRecognized(boolean recognized) {
            albumRecognizing = recognized;
        }

        @Override
        public void startPreview() {

            // 创建ScanHandler
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }

            // Reopens the back camera only when the service holds no camera, so a call during
            // preview only makes sure a ScanHandler exists.
            if (bqcScanService != null && bqcScanService.getCamera() == null) {//如果相机为空了，
                autoStartScan();
            }


        }

        @Override
        public void stopPreview(boolean reCreate) {
            // reCreate is not used; the camera is closed and recognition stopped either way.
            realStopPreview();   // 停止预览的时候，直接停止引擎
        }

        @Override
        public void clearSurface() {

        }

        @Override
        public void scanSuccess() {
            scanSuccess = true;
        }

        @Override
        public void turnEnvDetection(boolean open) {

        }
    };
    /**
     * 初始化扫码区域
     */
    private Rect scanRect;

    /**
     * Runs on the UI thread after a preview frame is shown. The scan region is computed once from
     * the preview view's size and the camera, then cached in scanRect, so later previews reuse it.
     * The focus area is taken fresh from the top view on every call.
     */
    private void initScanRect() {
        int mScreenWith;
        int mScreenHeight;
        if (!mUseNewSurface) {
            mScreenWith = mTextureView.getWidth();
            mScreenHeight = mTextureView.getHeight();
        } else {
            mScreenWith = mSurfaceView.getWidth();
            mScreenHeight = mSurfaceView.getHeight();
        }

        mScanTopView.onStartScan();
        if (scanRect == null) {
            scanRect = mScanTopView.getScanRect(bqcScanService.getCamera(),mScreenWith, mScreenHeight);
            float cropWith = mScanTopView.getCropWidth();
            Log.d(TAG, "cropWidth: " + cropWith);
        }
        // 设置扫码区域,不是设置焦区
        bqcScanService.setScanRegion(scanRect);
        Rect focusRect = mScanTopView.getScanRegion();
        bqcScanService.setFocusArea(focusRect);
    }

    /**
     * Camera and service events from cameraScanHandler; the handlers that touch views or setup
     * state post their work with runOnUiThread.
     */
    private BQCScanCallback bqcCallback = new BQCScanCallback() {

        @Override
        public void onError(BQCScanError bqcError) {
            Log.d(TAG, "onError(),error=" + (bqcError != null ? bqcError.msg : null));
            // Errors after onPause are dropped. Only the exact message "Requested camera does not
            // exist" leads to a dialog offering the front camera; any other error is only logged.
            if (pauseOrResume == -1) {//pause后不再处理错误
            } else if (bqcError != null && TextUtils.equals(bqcError.msg, "Requested camera does not exist")) {//后置摄像头不存在时，提示改用前置摄像头
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String error_msg = "";
                        error_msg= getString(R.string.back_camera_error_msg);
                        //try open front camera.
                        showFrontCameraScanGuideDialog(error_msg);
                    }
                });
            }
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {
        }

        @Override
        public void onCameraOpened() {
            if (pauseOrResume == -1) {
            }
        }


        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraFrameRecognized(boolean faceDetect, long time) {
        }

        @Override
        public void onOuterEnvDetected(boolean happen) {
        }

        /**
         * 相机参数设置完成后回调，记录pcode并配置预览与识别引擎
         */
        @Override
        public void onParametersSetted(final long pcode) {
            // Skips setup when the activity is already finishing, for example after a code has
            // been decoded.
            if (ScanDeviceIDActivity.this == null || ScanDeviceIDActivity.this.isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // postcode and bqcServiceSetup are written on the UI thread, where onPause and
                    // configPreviewAndRecognitionEngine read them.
                    postcode = pcode;
                    bqcServiceSetup = true;
                    // 在设置display后再setScanType
                    configPreviewAndRecognitionEngine();
                }
            });

        }

        @Override
        public void onSurfaceAvaliable() {
            // Forwarded to the camera handler only while not paused.
            if (pauseOrResume == -1) {
            } else {
                if (bqcScanService != null) {
                    cameraScanHandler.onSurfaceViewAvailable();
                }
            }
        }

        @Override
        public void onPreviewFrameShow() {
            // Ignored while paused, so the scan region is not set on a view being torn down.
            if (pauseOrResume != -1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initScanRect();
                    }
                });
            }

        }

        @Override
        public void onSurfaceUpdated() {

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onCameraManualFocusResult(boolean success) {
        }

        @Override
        public void onPreOpenCamera() {
        }

        @Override
        public void onStartingPreview() {
        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public void onFirstFrameRecognized() {

        }
    };

    /**
     * Cancel finishes with the current result; the positive button retries with cameraId 1, the
     * front camera.
     */
    private void showFrontCameraScanGuideDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanDeviceIDActivity.this.finish();
            }
        }).setPositiveButton("back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoStartScan(1);
            }
        });
        builder.show();
    }
    /**
     * 通过系统属性debug.hwui.renderer判断是否使用skia gl渲染
     *
     * @return true: open skia gl, false: don't open.
     */
    private static boolean isSkiaGlOpen(){
        // SystemProperties is hidden from apps, so it is reached through reflection, and the
        // property is read only on Android 8.0 (O) and later. Any reflection failure is logged and
        // leaves pipeline null, which gives false. Example: "skiagl" returns true; any other value
        // or null returns false.
        boolean isOpen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String pipeline = null;
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                pipeline = (String) get.invoke(null, "debug.hwui.renderer");
            } catch (IllegalAccessException e) {
                Log.e("skiaGlUsedDetect", "IllegalAccessException error");
            } catch (InvocationTargetException e) {
                Log.e("skiaGlUsedDetect", "InvocationTargetException error");
            } catch (ClassNotFoundException e) {
                Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
            } catch (NoSuchMethodException e) {
                Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
            }

            boolean skiaGlExcessiveLimitation = !TextUtils.isEmpty(pipeline) && TextUtils.equals(pipeline, "skiagl");
            if (skiaGlExcessiveLimitation) {
                isOpen = true;
            }
        }

        return isOpen;
    }
    /**
     * 开启SDK相关的LOG
     */
    private void enableSdkLog() {
        // Prefixes each tag with "[scan]", so tag "Camera" becomes "[scan]Camera". The BQC trace
        // logger is set only when the service exists; the Ma logger is registered either way.
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(new MPaasLogger.BqcLogger() {

                private final String LocalTAG = "[scan]";

                @Override
                public void i(String tag, StringBuilder msg) {
                    Log.i(LocalTAG + tag, msg.toString());

                }

                @Override
                public void d(String tag, StringBuilder msg) {
                    Log.d(LocalTAG + tag, msg.toString());
                }

                @Override
                public void v(String tag, StringBuilder msg) {
                    Log.v(LocalTAG + tag, msg.toString());
                }

                @Override
                public void w(String tag, StringBuilder msg) {
                    Log.w(LocalTAG + tag, msg.toString());
                }

                @Override
                public void e(String tag, StringBuilder msg) {
                    Log.e(LocalTAG + tag, msg.toString());
                }

                @Override
                public void e(String tag, StringBuilder msg, Throwable tr) {
                    // Logs at debug level, with the throwable attached.
                    Log.d(LocalTAG + tag, msg.toString(), tr);
                }

                @Override
                public boolean isDebuggable() {
                    return true;
                }

                @Override
                public StringBuilder getLocalStringBuilder() {
                    return new StringBuilder();
                }

                @Override
                public boolean checkStringBuilderValid(StringBuilder sb) {
                    return true;
                }
            });
        }
        MaLogger.registerLogger(new MaLogger.MaEngineLogger() {

            private final String LocalTAG = "[scan]";

            @Override
            public boolean isDebuggable() {
                return true;
            }

            @Override
            public void v(String tag, String msg) {
                Log.v(LocalTAG + tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Log.d(LocalTAG + tag, msg);
            }

            @Override
            public void i(String s, String s1) {
                Log.i(LocalTAG + s, s1);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(LocalTAG + tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(LocalTAG + tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                Log.e(LocalTAG + tag, msg, tr);
            }
        });
    }
}
