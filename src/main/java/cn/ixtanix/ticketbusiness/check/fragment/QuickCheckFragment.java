/*
 * Runs a camera code-scanning screen for ticket checks. onViewCreated builds the scan service and
 * its camera handler, then autoStartScan opens the camera with bqcCallback. The preview is bound
 * and the recognition engines registered by configPreviewAndRecognitionEngine, and this only
 * succeeds once both the service reports its parameters (onParametersSetted) and a preview surface
 * exists. Decoded codes arrive in the callback built by makeScanResultCallback, which disables
 * scanning and hands the text to mPresenter on the UI thread. The flags scanSuccess, scanStatus,
 * albumRecognizing and pauseOrResume are shared by lifecycle methods, event-bus handlers and SDK
 * callbacks to decide when scanning may resume. restartScan re-enables scanning after a two-second
 * delay, onPause closes and releases the camera, and onDestroyView shuts the service down.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ScanStatusEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.widget.ToolScanView;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.MPaasScanServiceFactory;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.APTextureView;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.AutoZoomOperator;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanExecutor;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanHandler;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanType;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ScanResultCallbackProducer because autoStartScan hands this fragment to
 * scanHandler.setContext, so the handler can ask makeScanResultCallback for a result callback per
 * ScanType.
 */
public class QuickCheckFragment extends BaseQuickCheckFragment implements ScanHandler.ScanResultCallbackProducer {

    /**
     * Built from getClass().getName(), so a subclass logs under its own fully qualified name.
     */
    public String TAG = getClass().getName();

    /**
     * Stays null until the first preview frame calls initScanRect; after that it is computed once
     * and reused on every later preview start.
     */
    private Rect scanRect;

    private MPaasScanService bqcScanService;
    private CameraHandler cameraScanHandler;
    private ScanHandler scanHandler;
    private ToolScanView mScanTopView;
    private APTextureView mTextureView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Chooses SurfaceView (true) over APTextureView (false) as the preview target; decided in
     * onViewCreated before super.onViewCreated runs, and also sent to the service as
     * "scan_use_new_surface".
     */
    private boolean mUseNewSurface = false;
    private ScanType mScanType = ScanType.SCAN_MA;
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;
    /**
     * A delivered result is passed to the presenter only while this is true. It is set from
     * ScanStatusEvent, from the stored preference in onResume, and cleared after each delivery and
     * by restartScan.
     */
    public boolean scanStatus = true;
    /**
     * Desired torch state, toggled by the flashlight button and applied by setLight; onResume
     * resets it to false before restarting the camera.
     */
    boolean mIsFlashlightOpen = false;

    private AutoZoomOperator autoZoomOperator;
    /**
     * True right after onViewCreated has opened the camera, so the onResume that follows does not
     * open it a second time; onPause clears it so later resumes do reopen it.
     */
    private boolean firstAutoStarted = false;
    /**
     * Set true unconditionally in onViewCreated; it gates realStopPreview in onPause and the
     * camera restart in onResume.
     */
    private boolean isPermissionGranted = false;

    /**
     * SDK callbacks compare against -1 only, so the initial 0 counts as "not paused" and surface,
     * first-frame and error handling still run before the first onResume.
     */
    private int pauseOrResume = 0;//-1是暂停，1是resume
    /**
     * While true, setScanType and startPreview leave recognition off.
     */
    private boolean albumRecognizing;

    /**
     * False until onParametersSetted; until then configPreviewAndRecognitionEngine returns without
     * binding the display.
     */
    private boolean bqcServiceSetup;
    /**
     * Holds -1 until onParametersSetted stores the service's code; onPause passes it to
     * cameraScanHandler.release.
     */
    private long postcode = -1;
    /**
     * True once a code has been decoded or ToolScanView reports success; setScanType will not
     * re-enable scanning while it is set. restartScan and onResume clear it.
     */
    private boolean scanSuccess = false;
    /**
     * Joins the decode-info and result interfaces so one anonymous object can serve as the SCAN_MA
     * engine callback.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends IOnMaSDKDecodeInfo, MaScanCallback {
    }

    /**
     * Attaches an empty argument Bundle; no arguments are read back here.
     */
    public static QuickCheckFragment newInstance() {
        QuickCheckFragment fragment = new QuickCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must be decided before super.onViewCreated, because initView picks its preview view from
        // this flag.
        mUseNewSurface = isSkiaGlOpen();
        super.onViewCreated(view, savedInstanceState);
        //设置扫码的页面参数
        ScanExecutor.open();
        bqcScanService = MPaasScanServiceFactory.getMPaasScanService(mBaseActivity);
        bqcScanService.serviceInit(null);
        Map<String, String> serviceParameters = new HashMap<>();
        // Tells the service which surface kind the preview will be drawn on, matching the view
        // initView makes visible.
        serviceParameters.put("scan_use_new_surface", mUseNewSurface ? "yes" : "no");
        bqcScanService.setServiceParameters(serviceParameters);
        // The camera handler comes from the service after serviceInit; autoStartScan, onPause and
        // the callbacks all use this single instance.
        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();
        isPermissionGranted = true;
        firstAutoStarted = true;
        // A failure while opening the camera is only logged, so view creation still finishes and
        // the screen stays up without a preview.
        try {
            autoStartScan();
        } catch (Exception ex) {
            Log.e(TAG, "autoStartScan: Exception " + ex.getMessage());
        }
        // Forwards scan-service log lines to Log. isDebuggable returns true, so every level is
        // emitted; the overload that takes a Throwable has an empty body, so those lines are not
        // printed.
        MPaasLogger.registerBqcLogger(new MPaasLogger.BqcLogger() {
            @Override
            public void i(String tag, StringBuilder holder) {
                Log.i(tag, holder.toString());
            }

            @Override
            public void d(String tag, StringBuilder holder) {
                Log.d(tag, holder.toString());
            }

            @Override
            public void v(String tag, StringBuilder holder) {
                Log.v(tag, holder.toString());
            }

            @Override
            public void w(String tag, StringBuilder holder) {
                Log.w(tag, holder.toString());
            }

            @Override
            public void e(String tag, StringBuilder holder) {
                Log.e(tag, holder.toString());
            }

            @Override
            public void e(String tag, StringBuilder holder, Throwable tr) {

            }

            @Override
            public boolean isDebuggable() {
                return true;
            }

            //* get a builder
            @Override
            public StringBuilder getLocalStringBuilder() {
                return new StringBuilder();
            }

            @Override
            public boolean checkStringBuilderValid(StringBuilder holder) {
                return true;
            }

        });
        // Forwards recognition-engine log lines to Log under the engine's own tags, without the
        // "[scan]" prefix used in enableSdkLog.
        MaLogger.registerLogger(new MaLogger.MaEngineLogger() {

            @Override
            public boolean isDebuggable() {
                return true;
            }

            @Override
            public void v(String tag, String message) {
                Log.v(tag, message);
            }

            @Override
            public void d(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e(tag, message);
            }

            @Override
            public void e(String tag, String message, Throwable tow) {
                Log.e(tag, message, tow);
            }
        });
        SlsUtil.log("1019", "page_quick_check_normal", "onviewcreate");
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        super.handleViewClickEvent(event);
        if (!mIsLock){
            // The flashlight button flips the desired state and applies it at once through
            // setLight, which also informs the presenter.
            if (event.mButton == R.id.rl_shanguangdeng) {
                mIsFlashlightOpen = !mIsFlashlightOpen;
                setLight();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "闪光灯", null);
            }
            if (event.mButton == R.id.btn_handle) {
                // The event message must be a non-null TicketResultBean; any other type throws
                // ClassCastException on this cast.
                TicketResultBean bean = (TicketResultBean) event.mMessage;
                mPresenter.requestQueryData(bean.certCode, bean.voucherId);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("certCode", bean.certCode);
                maps.put("voucherId", bean.voucherId);
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "手动验票", maps);
            }

            // Single-check button: resets the views, schedules a re-enable in two seconds, and
            // allows results again immediately through the inherited canReceiverResult flag.
            if (event.mButton == R.id.btn_check_hand) {
                mPresenter.initViews();
                restartScan();
                canReceiverResult = true;
                mPresenter.startScanByHand();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "单次验票按钮", null);
            }
        }
    }

    @Override
    @Subscribe
    public void reScanEvent(ScanStartEvent item) {
        // Only an event with scanOpen true restarts scanning; a false event is ignored.
        if (item.scanOpen) {
            restartScan();
        }
    }

    @Subscribe
    public void setScanStatus(ScanStatusEvent item) {
        // Copies the flag as-is; it takes effect on the next decoded result, not on one already
        // being delivered.
        scanStatus = item.scanOpen;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. Every call posts its own runnable, so two calls within two seconds enable scanning
     * twice.
     */
    public void restartScan() {
        //延时重扫
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the re-enable when the activity has gone or is finishing, so no scan
                // restarts on a closing screen.
                if (mBaseActivity == null || mBaseActivity.isFinishing()) {
                    return;
                }
                if (scanHandler != null) {
                    scanHandler.enableScan();
                    scanSuccess = false;
                    scanStatus = false;
                }
            }
        }, 2000);

    }

    @Override
    public void initView() {
        super.initView();
        if (mUseNewSurface) {
            mSurfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The holder can appear after initView has finished, so the configuration is
                    // retried once the surface exists.
                    mSurfaceHolder = holder;
                    configPreviewAndRecognitionEngine();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the holder makes later configuration attempts on the SurfaceView
                    // path return early until a new surface is created.
                    mSurfaceHolder = null;
                }
            });
        } else {
            mTextureView = (APTextureView) rootView.findViewById(R.id.textureView);
            mTextureView.setVisibility(View.VISIBLE);
        }

        configPreviewAndRecognitionEngine();
        mScanTopView = (ToolScanView) rootView.findViewById(R.id.top_view);
        mScanTopView.setTopViewCallback(topViewCallback);

        mScanTopView.attachActivity(mBaseActivity);
    }


    /**
     * Reads the size of the visible preview view, which is only meaningful after layout; that is
     * why it is called from the first preview frame. The crop rectangle is computed once, so a
     * later size change keeps the first rectangle, while region and focus area are pushed to the
     * service each time.
     */
    private void initScanRect() {
        int previewViewWidth;
        int previewViewHeight;

        if (!mUseNewSurface) {
            previewViewWidth = mTextureView.getWidth();
            previewViewHeight = mTextureView.getHeight();
        } else {
            previewViewWidth = mSurfaceView.getWidth();
            previewViewHeight = mSurfaceView.getHeight();
        }

        mScanTopView.onStartScan();
        if (scanRect == null) {
            scanRect = mScanTopView.getScanRect(bqcScanService.getCamera(), previewViewWidth, previewViewHeight);
            float cropWidth = mScanTopView.getCropWidth();
            Log.d(TAG, "cropWidth: " + cropWidth);
        }
        bqcScanService.setScanRegion(scanRect);

        Rect focusRegion = mScanTopView.getScanRegion();
        bqcScanService.setFocusArea(focusRegion);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("aa", "quickfragment_onresume");
        pauseOrResume = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
        }
        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
        if (TextUtils.isEmpty(lianxu)) {

            scanStatus = false;
        } else if ("lianxu".equals(lianxu)) {

            scanStatus = false;
        } else {

            scanStatus = true;
        }
        // Because scanSuccess has just been cleared, only firstAutoStarted decides below whether
        // the camera is reopened: false after an onPause, true on the resume that follows
        // onViewCreated.
        scanSuccess = false;
        if (!firstAutoStarted && !scanSuccess) {
            if (mScanTopView != null && isPermissionGranted) {
                try {
                    mIsFlashlightOpen = false;
                    autoStartScan();
                } catch (Exception ex) {
                    Log.e(TAG, "autoStartScan: Exception " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseOrResume = -1;
        firstAutoStarted = false;
        if (isPermissionGranted) {
            realStopPreview();
        }
        if (bqcScanService != null && cameraScanHandler != null) {
            cameraScanHandler.release(postcode);
        }
        if (null != scanHandler) {
            scanHandler.reset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != bqcScanService) {
            bqcScanService.serviceOut(null);
        }
        MaLogger.unRegisterLogger();
        if (null != scanHandler) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        if (null != mScanTopView) {
            mScanTopView.detachActivity();
        }
        if (null != autoZoomOperator) {
            autoZoomOperator.clearActivity();
        }
        ScanExecutor.close();
    }

    /**
     * Hooks used by ToolScanView for torch, album results and preview start and stop; several are
     * left empty.
     */
    private ToolScanView.TopViewCallback topViewCallback = new ToolScanView.TopViewCallback() {
        @Override
        public boolean turnTorch() {
            boolean isFlashLightOpen = false;
            if (bqcScanService != null) {
                boolean currenTorch = bqcScanService.isTorchOn();
                bqcScanService.setTorch(!currenTorch);
                isFlashLightOpen = bqcScanService.isTorchOn();
            }
            return isFlashLightOpen;
        }

        @Override
        public void selectPic() {

        }


        @Override
        public void onAlbumResult(MaScanResult[] result) {
            scanSuccess = true;
            albumRecognizing = false;
            if (null != scanHandler) {
                scanHandler.disableScan();
            }
            if (mScanTopView != null) {
                mScanTopView.onResultMa(result);
            }
        }

        @Override
        public void setOnAlbumRecognized(boolean value) {
            albumRecognizing = value;
        }


        @Override
        public void startPreview() {
            if (null == scanHandler) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }

            if (bqcScanService != null && bqcScanService.getCamera() == null) {
                autoStartScan();
            }

        }

        @Override
        public void stopPreview(boolean changeQuickScan) {
            realStopPreview();
        }

        @Override
        public void clearSurface() {

        }

        @Override
        public void scanSuccess() {
            scanSuccess = true;

        }

        @Override
        public void turnEnvDetection(boolean isTurnOn) {

        }
    };

    /**
     * Preconditions are the service being set up and the preview target existing (the texture
     * view, or the SurfaceHolder on the new-surface path); otherwise it returns and relies on a
     * later caller. Passing isInit true makes setScanType reapply the current type even though it
     * has not changed.
     */
    private void configPreviewAndRecognitionEngine() {

        if (!mUseNewSurface) {
            if (null == mTextureView || !bqcServiceSetup) {
                return;
            }

            bqcScanService.setDisplay(mTextureView);
            cameraScanHandler.onSurfaceViewAvailable();
            if (null == scanHandler) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }

            scanHandler.registerAllEngine(false);
            setScanType(mScanType, mEngineType, true);
        } else {
            if (!bqcServiceSetup || null == mSurfaceHolder) {
                return;
            }

            if (null == scanHandler) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            scanHandler.registerAllEngine(false);
            setScanType(mScanType, mEngineType, true);
        }
    }

    /**
     * When isInit is true, it skips the "type unchanged" early return. Scanning is enabled again
     * only if no album recognition is running and no result is pending.
     */
    public void setScanType(ScanType type, BQCCameraParam.MaEngineType engineType, boolean isInit) {
        // Without isInit, asking for the type already in use does nothing.
        if (!isInit && mScanType == type) {
            return;
        }
        if (bqcScanService == null) {
            return;
        }
        // Scanning is switched off while the type and engine are replaced, and it is switched back
        // on only when the conditions below allow.
        scanHandler.disableScan();
        mScanType = type;
        mEngineType = engineType;
        scanHandler.setScanType(mScanType, mEngineType);
        if (!albumRecognizing) { //相册识别时不开启扫码
            if (!scanSuccess) {
                scanHandler.enableScan();
            }
        }
    }

    /**
     * Opens the camera with a new parameter map plus the frame-callback flag; the opening result
     * comes back through bqcCallback. Recognition is re-enabled unless an album image is being
     * recognized.
     */
    public void startPreview() { //camera config param
        Map<String, Object> cameraParams = initCameraControlParams();
        cameraParams.put("key_support_frame_callback", "yes");
        cameraScanHandler.configAndOpenCamera(cameraParams);
        if (!albumRecognizing) {
            bqcScanService.setScanEnable(true);//恢复识别
        }
    }

    /**
     * Returns a new map on every call, so keys added by startPreview never carry over between
     * starts.
     */
    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> cameraConfig = new HashMap<>();
        cameraConfig.put("support_picture_size", "no");
        cameraConfig.put("enable_compatible", "no");
        cameraConfig.put("merge_camera_param", ",,,,yes,,no,wx,,");
        return cameraConfig;
    }

    //how to listen result of ma?
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type) {

        MaScanCallbackWithDecodeInfoSupport callback = null;
        if (type == ScanType.SCAN_MA) {
            callback = new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public boolean onMaCodeInterceptor(List<String> rawMaResult) {
                    return false;
                }

                @Override
                public void onResultMa(MultiMaScanResult result) {
                    Log.e("debug", "---onResultMa-");
                    scanSuccess = true;
                    scanStatus = true;
                    if (null != scanHandler) {
                        scanHandler.disableScan();
                        scanHandler.shootSound();
                    }
                    if (mScanTopView != null) {


                        // Wraps the single result in a one-element array held in a final local so
                        // the Runnable can capture it.
                        MultiMaScanResult[] result2 = {};

                        List<MultiMaScanResult> resultArrayList = new ArrayList<MultiMaScanResult>();
                        resultArrayList.add(result);
                        result2 = resultArrayList.toArray(result2);
                        final MultiMaScanResult[] result3 = result2;


                        if (mBaseActivity != null) {
                            // Posted with runOnUiThread, so the presenter call runs on the main
                            // thread whichever thread this callback arrives on.
                            mBaseActivity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result3 != null && result3.length != 0) {
                                                String codeCotent = null;
                                                BQCScanResult scanResultBase = result3[0];
                                                if (scanResultBase != null) {
                                                    // Takes the text of the first code only. Example: a
                                                    // result that holds two codes yields the first one's
                                                    // text; if neither branch matches, codeCotent stays
                                                    // null and null is what the presenter receives.
                                                    if (scanResultBase instanceof MultiMaScanResult && ((MultiMaScanResult) scanResultBase).maScanResults != null && ((MultiMaScanResult) scanResultBase).maScanResults[0] != null) {
                                                        MaScanResult scanResult = ((MultiMaScanResult) scanResultBase).maScanResults[0];
                                                        codeCotent = scanResult.text;
                                                    } else if (scanResultBase instanceof MaScanResult) {
                                                        MaScanResult mascanResult = (MaScanResult) scanResultBase;
                                                        codeCotent = mascanResult.text;
                                                    }
                                                    // scanStatus was set true at the start of this
                                                    // callback, so it blocks delivery only if another
                                                    // path cleared it before the Runnable ran.
                                                    // canReceiverResult is inherited. After delivery
                                                    // both flags are cleared, so a further code waits
                                                    // for restartScan or a status event.
                                                    if (scanStatus && canReceiverResult) {
                                                        //显示结果
                                                        mPresenter.onScanResult(codeCotent);
                                                        scanSuccess = false;
                                                        scanStatus = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }

                @Override
                public void	onGetWhetherFrameBlurSVM(boolean isBlurFrame, long svmDuration, long infDuration){}//frame Quality

                @Override
                public void	onGetWhetherFrameBlur(float frameValue, float blurThreshold, boolean isBlurFrame){}//frame Quality

                @Override
                public void	onGetAvgGray(int frameAvgGray){

                }

                @Override
                public void	onGetRecognizeStage(int recognizeStage){

                }

                @Override
                public void	onScanResultType(int maScanReslutType, MultiMaScanResult result){

                }

                // Passes the share of the frame taken up by the code to the overlay view when it
                // exists.
                @Override
                public void	onGetMaProportion(final float maPercent){
                    if (null != mScanTopView) {
                        mScanTopView.onGetMaProportion(maPercent);
                    }
                }

                @Override
                public void	onGetMaProportionAndSource(final float maPercent, final int sourceType){
                }

            };

        }
        return callback;
    }

    /**
     * Shown only while the activity is alive. Cancel finishes the activity, and the positive
     * button retries with camera facing 1; that retry does not call setLight.
     */
    private void showFrontCameraScanGuideDialog(String msg) {
        if (mBaseActivity != null && !mBaseActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
            builder.setMessage(msg)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mBaseActivity.finish();
                        }
                    })
                    .setPositiveButton("back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            autoStartScan(1);
                        }
                    });
            builder.show();
        }
    }

    /**
     * Both handlers must already exist; it is reached from onPause and from the overlay's
     * stopPreview.
     */
    private void realStopPreview() {
        cameraScanHandler.closeCamera();
        scanHandler.disableScan();
    }


    /**
     * Passed to cameraScanHandler.init in autoStartScan; only parameter setup, surface
     * availability, the first preview frame and errors are acted on.
     */
    private BQCScanCallback bqcCallback = new BQCScanCallback() {

        @Override
        public void onPreOpenCamera() {
        }

        @Override
        public void onParametersSetted(final long postCode) {
            if (null != mBaseActivity && !mBaseActivity.isFinishing())
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postcode = postCode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });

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
        public void onCameraFrameRecognized(boolean isRecognized, long recognizedElapsedMills) {

        }

        @Override
        public void onCameraReady() {
        }

        @Override
        public void onSurfaceAvaliable() {
            // Tells the handler the surface is ready unless the fragment is paused.
            if (pauseOrResume != -1 && bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onStartingPreview() {
        }

        //the first frame
        @Override
        public void onPreviewFrameShow() {
            // The first shown frame is the point where the preview views have a size, so the scan
            // rectangle is computed then, on the UI thread, unless the fragment is paused or the
            // activity is finishing.
            if (pauseOrResume != -1 && (null != mBaseActivity && !mBaseActivity.isFinishing())) {
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initScanRect();
                    }
                });
            }
        }

        @Override
        public void onCameraAutoFocus(boolean success) {
        }

        @Override
        public void onFirstFrameRecognized() {
        }

        @Override
        public void onOuterEnvDetected(boolean isLowEnvOrBright) {
        }

        @Override
        public void onCameraErrorResult(int errorResult) {
        }

        @Override
        public void onError(BQCScanError bqcError) {
            Log.d(TAG, "onError(),error=" + bqcError.msg);
            if (pauseOrResume != -1) {
                if (null != mBaseActivity && !mBaseActivity.isFinishing()) {
                    // Only the exact message "Requested camera does not exist", while the fragment
                    // is not paused, opens the retry dialog; all other errors are only logged.
                    if (null != bqcError && TextUtils.equals(bqcError.msg, "Requested camera does not exist")) {
                        mBaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFrontCameraScanGuideDialog(getString(R.string.back_camera_error_msg));
                            }
                        });
                    }
                }

            }
        }

        @Override
        public void onSetEnable() {
        }


        @Override
        public void onEngineLoadSuccess() {
        }

        @Override
        public void onCameraParametersSetFailed() {
        }

        @Override
        public void onCameraManualFocusResult(boolean success) {
        }

        @Override
        public void onSurfaceUpdated() {
        }

    };

    /**
     * Applies the desired torch state to the camera and always reports it to the presenter, even
     * when the turn functions return early for lack of a camera.
     */
    public void setLight() {
        if (mIsFlashlightOpen) {
            turnLightOn();
        } else {
            turnLightOff();
        }
        mPresenter.setLight(mIsFlashlightOpen);
    }

    /**
     * Opens with facing 0 and then reapplies the torch state; if the service has no camera yet,
     * the camera itself is left unchanged and only the presenter is informed.
     */
    private void autoStartScan() {
        autoStartScan(0);
        setLight();
    }

    /**
     * Order matters: the camera handler is initialised with bqcCallback and the scan handler given
     * its context before startPreview opens the camera. The static mConsiderContext flag is set
     * only for facing 1.
     */
    private void autoStartScan(int cameraFacing) {
        if (cameraFacing == 1) {
            CameraHandler.mConsiderContext = true;
        }
        cameraScanHandler.init(mBaseActivity, bqcCallback, cameraFacing);
        scanHandler.setContext(mBaseActivity, this);
        startPreview();
    }

    /**
     * Switches to torch mode only when it is not already active and the camera lists it as
     * supported; without a service, camera, parameters or a list of flash modes it returns without
     * change.
     */
    public void turnLightOn() {
        if (bqcScanService == null)
            return;
        Camera camera = bqcScanService.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        Log.i(TAG, "Flash mode: " + flashMode);
        Log.i(TAG, "Flash modes: " + flashModes);
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } else {
                Log.e(TAG, "FLASH_MODE_TORCH not supported");
            }
        }
    }

    /**
     * Mirrors turnLightOn for FLASH_MODE_OFF, with the same early returns and the same check for
     * support.
     */
    public void turnLightOff() {
        if (bqcScanService == null)
            return;
        Camera camera = bqcScanService.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (flashModes == null) {
            return;
        }
        Log.i(TAG, "Flash mode: " + flashMode);
        Log.i(TAG, "Flash modes: " + flashModes);
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } else {
                Log.e(TAG, "FLASH_MODE_OFF not supported");
            }
        }
    }


    /**
     * Installs a trace logger on the service and an engine logger, both prefixing each tag with
     * "[scan]"; the trace logger writes errors that carry a Throwable at debug level.
     */
    private void enableSdkLog() {
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(new MPaasLogger.BqcLogger() {
                private final String LocalTAG = "[scan]";

                @Override
                public void i(String tag, StringBuilder holder) {
                    Log.i(LocalTAG + tag, holder.toString());
                }

                @Override
                public void d(String tag, StringBuilder holder) {
                    Log.d(LocalTAG + tag, holder.toString());
                }

                @Override
                public void v(String tag, StringBuilder holder) {
                    Log.v(LocalTAG + tag, holder.toString());
                }

                @Override
                public void w(String tag, StringBuilder holder) {
                    Log.w(LocalTAG + tag, holder.toString());
                }

                @Override
                public void e(String tag, StringBuilder holder) {
                    Log.e(LocalTAG + tag, holder.toString());
                }

                @Override
                public void e(String tag, StringBuilder holder, Throwable t) {
                    Log.d(LocalTAG + tag, holder.toString(), t);
                }

                @Override
                public boolean isDebuggable() {
                    return true;
                }

                //* get a builder
                @Override
                public StringBuilder getLocalStringBuilder() {
                    return new StringBuilder();
                }

                @Override
                public boolean checkStringBuilderValid(StringBuilder holder) {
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
            public void v(String tag, String message) {
                Log.v(LocalTAG + tag, message);
            }

            @Override
            public void d(String tag, String message) {
                Log.d(LocalTAG + tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Log.i(LocalTAG + tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w(LocalTAG + tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e(LocalTAG + tag, message);
            }

            @Override
            public void e(String tag, String message, Throwable tow) {
                Log.e(LocalTAG + tag, message, tow);
            }
        });

    }

    /**
     * Reads the system property "debug.hwui.renderer" through reflection, and only on API 26 and
     * above. It returns true only when the value equals "skiagl"; an older release, an empty value
     * or any reflection failure gives false, which keeps the TextureView path.
     */
    private static boolean isSkiaGlOpen() {
        boolean isSkiaGlOpen = false;
        String skiaProp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上才检查skiagl
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method getMethod = cls.getMethod("get", String.class);
                skiaProp = (String) getMethod.invoke(null, "debug.hwui.renderer");
            } catch (IllegalAccessException e) {
                skiaProp = null;
                Log.e("skiaGlUsedDetect", "IllegalAccessException error");
            } catch (InvocationTargetException e) {
                skiaProp = null;
                Log.e("skiaGlUsedDetect", "InvocationTargetException error");
            } catch (ClassNotFoundException e) {
                skiaProp = null;
                Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
            } catch (NoSuchMethodException e) {
                skiaProp = null;
                Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
            }
            if (!TextUtils.isEmpty(skiaProp)) {
                if (TextUtils.equals(skiaProp, "skiagl"))
                    isSkiaGlOpen = true;
            }
        }
        return isSkiaGlOpen;
    }

}
