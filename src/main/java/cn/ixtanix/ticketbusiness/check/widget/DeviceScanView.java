/*
 * Hosts the camera scan overlay (finder frame, scan ray and torch button) and sits between the
 * decode SDK's per-frame callbacks and the owning CheckBaseActivity. Reports on code size and
 * average brightness drive automatic zoom and torch-button visibility, hopping onto the UI thread
 * through the attached activity. Manual zoom and torch taps go to the activity or to the
 * TopViewCallback. getScanRect maps the scan ray's on-screen bounds into camera preview
 * coordinates and stores a centred square that getScanRegion later hands out. Decoded results from
 * the camera or from an album picture are either shown as JSON in a dialog or passed to the
 * callback; attachActivity must run first, and callbacks that need the activity skip their work
 * while none is attached.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ImageUtils;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScaleFinderView;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanExecutor;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanRayView;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.ScanTitleBar;
import cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget.TorchView;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener of its own finder and torch views in init; the title bar and
 * decoder listeners are not registered here.
 */
public class DeviceScanView extends RelativeLayout implements ScaleFinderView.OnZoomOperatedListener, ScanTitleBar.OnScanTitleBarClickListener, TorchView.OnTorchClickListener, IOnMaSDKDecodeInfo {
    public static final String TAG = "DeviceScanView";
    private ScanRayView scanRayView;
    private ScaleFinderView scaleFinderView;
    private TorchView torchView;
    private CheckBaseActivity mActivity;
    /**
     * Average-gray bounds for the torch button: readings below 70 show it, above 140 hide it, and
     * 70 to 140 inclusive leave it as it is.
     */
    private int low_threshold = 70;
    private int high_threshold = 140;
    /**
     * Counts frames whose code proportion fell inside the auto-zoom window; it is only ever
     * incremented, so the fifth such frame across calls triggers zoom.
     */
    private int frameNum = 0;
    /**
     * Auto-zoom state: 0 and 1 allow the proportion check, 2 means auto-zoom has fired, 3 and 4
     * record a manual revert or zoom made while the state was not 0; any value above 1 stops
     * further auto-zoom.
     */
    private int autoZoomState;
    /**
     * Created on first use in onGetAvgGray and reused for every later post to the UI thread.
     */
    private Runnable showTorchRunnable;
    private Runnable hideTorchRunnable;

    public DeviceScanView(Context context) {
        this(context, null);
    }

    public DeviceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Results, zoom and torch updates are all posted through this activity, so it must be attached
     * before the decoder starts reporting.
     */
    public void attachActivity(CheckBaseActivity QRCodeActivity) {
        mActivity = QRCodeActivity;
    }

    public void detachActivity() {
        mActivity = null;
    }

    private void init(Context ctx) {
        // Attaching with true makes the inflated children part of this layout, so the findViewById
        // calls below can locate them.
        LayoutInflater.from(ctx).inflate(R.layout.view_ma_device, this, true);
        scaleFinderView = (ScaleFinderView) findViewById(R.id.device_scale_finder_view);
        scaleFinderView.setOnZoomOperatedListener(this);
        scanRayView = (ScanRayView) findViewById(R.id.device_scan_ray_view);
        scanRayView.setFinderView(scaleFinderView);
        torchView = (TorchView) findViewById(R.id.device_torch_view);
        torchView.setOnTorchClickListener(this);
    }

    public void onStartScan() {
        scanRayView.startScaleAnimation();
    }

    /**
     * The dialog is built on the UI thread via the activity; with no activity attached the results
     * are dropped.
     */
    public void onResultMa(final BQCScanResult[] maScanResult) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertText(maScanResult);
                }
            });
        }
    }

    /**
     * Adds 10% to the ray width, matching the 5% margin getScanRect puts on each side.
     */
    public float getCropWidth() {
        float cropWidth = 1.1f * scanRayView.getWidth();
        return cropWidth;
    }

    /**
     * Returns null for a missing camera, for getParameters throwing, or for a null preview size;
     * otherwise delegates with the preview size as a Point.
     */
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        if (camera != null) {
            Camera.Size size = null;
            try {
                size = camera.getParameters().getPreviewSize();
            } catch (Exception e) {
                return null;
            }

            if (size == null) {
                return null;
            } else {
                Rect rect = getScanRect(new Point(size.width, size.height), previewWidth, previewHeight);
                return rect;
            }
        } else {
            return null;
        }
    }

    /**
     * Square scan region in camera preview coordinates, in edge form, written by getScanRect and
     * validated in getScanRegion.
     */
    private Rect mFinalRect;

    /**
     * The preview's y size is scaled against the view width and its x size against the view
     * height, treating the camera frame as turned a quarter against the screen; the screen rect is
     * then widened, scaled, made square and centred.
     */
    public Rect getScanRect(Point cameraPreviewSize, int previewWidth, int previewHeight) {
        int[] viewLocation = new int[2];
        this.scanRayView.getLocationOnScreen(viewLocation);  // 基于屏幕的坐标
        int left = viewLocation[0];
        int top = viewLocation[1];
        int right = viewLocation[0] + this.scanRayView.getWidth();
        int bottom = viewLocation[1] + this.scanRayView.getHeight();
        Rect rayRect = new Rect(left, top, right, bottom);
        double widthRatio = (double) com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraPreviewSize) / (double) previewWidth;
        double heightRatio = (double) com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraPreviewSize) / (double) previewHeight;
        // 5% of the ray size is added on each side as margin before scaling.
        int cropGapWidth = (int) ((double) this.scanRayView.getWidth() * 0.05D);
        int cropGapHeight = (int) ((double) this.scanRayView.getHeight() * 0.05D);
        int cropTop = (int) ((double) (rayRect.top - cropGapHeight) * heightRatio);
        int cropLeft = (int) ((double) (rayRect.left - cropGapWidth) * widthRatio);
        int cropBottom = (int) ((double) (rayRect.bottom + cropGapHeight) * heightRatio);
        int cropRight = (int) ((double) (rayRect.right + cropGapWidth) * widthRatio);
        // Arguments go in as top, left, bottom, right, so the screen top becomes the camera left
        // and the screen left the camera top.
        Rect cropRect4Ma = new Rect(cropTop, cropLeft, cropBottom, cropRight);  // 基于相机坐标系的坐标
        // Left and top are clamped at 0, while right and bottom here hold the crop width and
        // height, capped at the preview's x and y sizes.
        int scanRegionLeft = cropRect4Ma.left < 0 ? 0 : cropRect4Ma.left;
        int scanRegionTop = cropRect4Ma.top < 0 ? 0 : cropRect4Ma.top;
        int scanRegionRight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(cropRect4Ma) > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraPreviewSize) ? com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraPreviewSize) : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(cropRect4Ma);
        int scanRegionBottom = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(cropRect4Ma) > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraPreviewSize) ? com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraPreviewSize) : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(cropRect4Ma);
        Rect scanRegion = new Rect(scanRegionLeft, scanRegionTop, scanRegionRight, scanRegionBottom);

        int finalLeft = cropRect4Ma.left < 0 ? 0 : cropRect4Ma.left;
        int finalTop = cropRect4Ma.top < 0 ? 0 : cropRect4Ma.top;
        int finalRight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(cropRect4Ma) > previewWidth ? previewWidth : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(cropRect4Ma);
        int finalBottom = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(cropRect4Ma) > previewHeight ? previewHeight : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(cropRect4Ma);
        this.mFinalRect = new Rect(finalLeft, finalTop, finalRight, finalBottom);

        // 置为正方形
        int leftLayer = scanRegion.left / 4 * 4;
        int topLayer = scanRegion.top / 4 * 4;
        int rightLayer = scanRegion.right / 4 * 4;
        int bottomLayer = scanRegion.bottom / 4 * 4;
        Rect alignedRect = new Rect(leftLayer, topLayer, rightLayer, bottomLayer);
        // After each value is rounded down to a multiple of 4, len is the larger of width and
        // height and mid is half their difference, rounded down to a multiple of 4; e.g. width 660
        // and height 500 give len 660 and mid 80.
        int len = Math.max(alignedRect.right, alignedRect.bottom);
        int mid = Math.abs(alignedRect.right - alignedRect.bottom) / 8 * 4;
        Rect visual_model_scanRegion;
        // If wider than tall, the top moves up by mid; otherwise the left moves left by mid, so
        // the square stays centred on the region.
        if (alignedRect.right > alignedRect.bottom) {
            visual_model_scanRegion = new Rect(alignedRect.left, alignedRect.top - mid, len, len);
        } else {
            visual_model_scanRegion = new Rect(alignedRect.left - mid, alignedRect.top, len, len);
        }
        int squareLeft = visual_model_scanRegion.left;
        int squareTop = visual_model_scanRegion.top;
        int squareRight = visual_model_scanRegion.left + visual_model_scanRegion.right;
        int squareBottom = visual_model_scanRegion.top + visual_model_scanRegion.bottom;
        // Converted to edge form: right and bottom become left plus len and top plus len.
        this.mFinalRect = new Rect(squareLeft, squareTop, squareRight, squareBottom);

        // 居中到相机预览区域
        int move_length = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraPreviewSize) - this.mFinalRect.left - this.mFinalRect.right) / 2;
        int move_width = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraPreviewSize) - this.mFinalRect.top - this.mFinalRect.bottom) / 2;
        // Shifts so that left plus right equals the preview's x size and top plus bottom its y
        // size, so the square ends up centred on the preview wherever the ray sits; only its size
        // comes from the ray.
        this.mFinalRect.left = this.mFinalRect.left + move_length;
        this.mFinalRect.right = this.mFinalRect.right + move_length;
        this.mFinalRect.top = this.mFinalRect.top + move_width;
        this.mFinalRect.bottom = this.mFinalRect.bottom + move_width;

        MPaasLogger.d(TAG, new String[]{"getScanRegion(left:", String.valueOf(this.mFinalRect.left), ", top:", String.valueOf(this.mFinalRect.top), ", right:", String.valueOf(this.mFinalRect.right), ", bottom:", String.valueOf(this.mFinalRect.bottom)});
        MPaasLogger.d(TAG, new String[]{"getScanRect(left:", String.valueOf(visual_model_scanRegion.left), ", top:", String.valueOf(visual_model_scanRegion.top), ", right:", String.valueOf(visual_model_scanRegion.right), ", bottom:", String.valueOf(visual_model_scanRegion.bottom)});
        // Returned rect is not centred and its right and bottom hold the side length, unlike
        // mFinalRect. Example: getx 1920, gety 1080, view 1080 by 1920 (ratios 1), ray at
        // (240,660) sized 600: crop (630,210,660,660), aligned (628,208,660,660), mid 0, square
        // (628,208,1288,868), both moves 2, mFinalRect (630,210,1290,870).
        return visual_model_scanRegion;
    }

    protected TopViewCallback mTopViewCallback;

    public void setTopViewCallback(TopViewCallback callback) {
        this.mTopViewCallback = callback;
    }

    /**
     * Of these methods, this view itself calls only turnTorch, selectPic and onAlbumResult.
     */
    public interface TopViewCallback {
        void onAlbumResult(MaScanResult[] maScanResults);

        void selectPic();

        void setOnAlbumRecognized(boolean success);

        void turnEnvDetection(boolean on);

        /**
         * The returned value is taken as the torch state after toggling and shown on the torch
         * view by onTorchStateSwitch.
         */
        boolean turnTorch();

        void startPreview();

        void stopPreview(boolean isClearSurface);

        void clearSurface();

        void scanSuccess();
    }

    /**
     * The code's share of the frame must lie strictly between 0.05 and 0.4 for five counted
     * frames; then zoom is 75 minus 75 times the proportion, e.g. 0.2 gives 60, started on the UI
     * thread.
     */
    @Override
    public void onGetMaProportion(final float proportion) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Log.d(TAG, "The ma proportion is " + proportion);

            // 只有未自动放大时，才要进行算法判断
            if (this.autoZoomState <= 1) {
                // frameNum grows only when the proportion is in range, because && stops at the
                // first false test; an out-of-range frame resets the state to 0 but keeps the
                // count.
                if (!(proportion <= 0.05D) && !(proportion >= 0.4D) && ++this.frameNum >= 5) {
                    this.autoZoomState = 2;
                    final int zoom = (int) (75.0F - 75.0F * proportion);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startContinuousZoom(zoom);
                        }
                    });
                } else {
                    this.autoZoomState = 0;
                }
            }
        }
    }

    @Override
    public void onGetMaProportionAndSource(float proportion, int source) {

    }

    private void startContinuousZoom(int zoom) {
        if (mActivity != null) {
            mActivity.startContinueZoom(zoom);
        }
    }


    /**
     * Zero readings are skipped, and the runnables are posted even when the button is already in
     * the wanted state.
     */
    @Override
    public void onGetAvgGray(final int avgGray) {
        if (avgGray != 0 && mActivity != null) {
            if (avgGray < this.low_threshold) {
                if (this.showTorchRunnable == null) {
                    this.showTorchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showTorch();
                        }
                    };
                }

                this.mActivity.runOnUiThread(this.showTorchRunnable);
            } else if (avgGray > this.high_threshold) {
                if (this.hideTorchRunnable == null) {
                    this.hideTorchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            hideTorch();
                        }
                    };
                }
                this.mActivity.runOnUiThread(this.hideTorchRunnable);
            }
        }
    }

    @Override
    public void onGetRecognizeStage(int stage) {

    }

    @Override
    public void onGetWhetherFrameBlur(float var, float gradient, boolean isFrameGentleBlur) {

    }

    @Override
    public void onGetWhetherFrameBlurSVM(boolean isFrameGentleBlur, long var, long gradient) {

    }

    /**
     * The callback both toggles the torch and reports the resulting state; without a callback a
     * tap changes nothing.
     */
    @Override
    public void onTorchStateSwitch() {
        if (mTopViewCallback != null) {
            boolean stateTorchOn = mTopViewCallback.turnTorch();
            onTorchState(stateTorchOn);
        }
    }

    private void onTorchState(boolean stateOn) {
        if (torchView != null) {
            torchView.showTorchState(stateOn);
        }
    }

    public void showTorch() {
        if (torchView != null) {
            torchView.showTorch();
        }
    }

    /**
     * While the activity reports the torch on, bright readings do not reset the button, which
     * keeps the off control reachable.
     */
    public void hideTorch() {
        if (mActivity == null || !mActivity.isTorchOn()) {
            if (torchView != null) {
                torchView.resetState();
            }
        }
    }

    /**
     * The storage permission is only checked here, never requested; the picture picker is opened
     * through the callback.
     */
    @Override
    public void onAlbumClicked() {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        // Any result of checkSelfPermission other than granted only shows a toast.
        if (PermissionChecker.checkSelfPermission(mActivity, permission) != PermissionChecker.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "未赋予权限", Toast.LENGTH_SHORT).show();
        } else {
            if (this.mTopViewCallback != null) {
                this.mTopViewCallback.selectPic();
            }
        }
    }

    /**
     * Decoding runs through ScanExecutor, so onAlbumResult is called from that runnable with no
     * hop to the UI thread; a null callback, response or result array ends it silently.
     */
    public void onPictureSelected(final Uri uri) {
        if (mActivity != null) {
            Runnable event = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageUtils.uri2Bitmap(mActivity, uri);
                    MaPictureEngineServiceImpl maPictureEngineService = new MaPictureEngineServiceImpl();
                    MultiMaScanResult response = maPictureEngineService.processMultiMa(bitmap, 4, false);
                    if (mTopViewCallback == null || response == null || response.maScanResults == null) {
                        return;
                    }

                    mTopViewCallback.onAlbumResult(response.maScanResults);
                }
            };
            ScanExecutor.execute(event);
        }
    }

    /**
     * A manual revert after auto-zoom sets state 3, which keeps automatic zoom off; with state 0
     * it stays 0 so auto-zoom can still fire later.
     */
    @Override
    public void onZoomReverted() {
        if (this.autoZoomState != 0) {
            this.autoZoomState = 3;
        }

        if (mActivity != null) {
            mActivity.revertZoom();
        }

    }

    /**
     * Same state handling as onZoomReverted but records 4; the float zoom is truncated to int.
     */
    @Override
    public void setZoom(float zoom) {
        if (this.autoZoomState != 0) {
            this.autoZoomState = 4;
        }

        if (mActivity != null) {
            mActivity.setZoom((int) zoom);
        }

    }

    @Override
    public void startContinuousZoom(float zoom) {
        if (mActivity != null) {
            mActivity.startContinueZoom((int) zoom);
        }

    }

    /**
     * Flattens results into JSON objects: a MultiMaScanResult yields one per inner result, a plain
     * MaScanResult one, anything else a not-recognised placeholder; null or empty input gives a
     * single test entry.
     */
    private void showAlertText(BQCScanResult[] multiMaScanResults) {
        JSONArray jsonArray = new JSONArray();
        if (multiMaScanResults != null && multiMaScanResults.length != 0) {
            BQCScanResult[] results = multiMaScanResults;
            int resultCount = multiMaScanResults.length;

            for (int i = 0; i < resultCount; ++i) {
                BQCScanResult multiMaScanResult = results[i];

                // An exception drops the object being built and the rest of that result, while
                // objects already added to the array stay.
                try {
                    JSONObject jsonObject;
                    if (multiMaScanResult instanceof MultiMaScanResult) {
                        MaScanResult[] maScanResults = ((MultiMaScanResult) multiMaScanResult).maScanResults;
                        MaScanResult[] innerResults = maScanResults;
                        int innerCount = maScanResults.length;

                        for (int j = 0; j < innerCount; ++j) {
                            MaScanResult maScanResult = innerResults[j];
                            jsonObject = new JSONObject();
                            jsonObject.put("type", maScanResult.type.toString());
                            jsonObject.put("text", maScanResult.text);
                            // QR results also carry version, error-correction level, bit errors,
                            // strategy, charset and, when present, the rect.
                            if (maScanResult.type == MaScanType.QR) {
                                jsonObject.put("version", maScanResult.version);
                                jsonObject.put("level", String.valueOf(maScanResult.ecLevel));
                                jsonObject.put("bitErrors", maScanResult.bitErrors);
                                jsonObject.put("strategy", maScanResult.strategy);
                                jsonObject.put("charset", maScanResult.charset);
                                if(maScanResult.rect != null)
                                    jsonObject.put("rect", maScanResult.rect.toString());
                            }

                            jsonArray.put(jsonObject);
                        }
                    } else if (multiMaScanResult instanceof MaScanResult) {
                        MaScanResult maScanResult = (MaScanResult) multiMaScanResult;
                        jsonObject = new JSONObject();
                        jsonObject.put("type", maScanResult.type.toString());
                        jsonObject.put("text", maScanResult.text);
                        // Unlike the multi branch, charset is not included here.
                        if (maScanResult.type == MaScanType.QR) {
                            jsonObject.put("version", maScanResult.version);
                            jsonObject.put("level", String.valueOf(maScanResult.ecLevel));
                            jsonObject.put("bitErrors", maScanResult.bitErrors);
                            jsonObject.put("strategy", maScanResult.strategy);
                            if(maScanResult.rect != null)
                                jsonObject.put("rect", maScanResult.rect.toString());
                        }

                        jsonArray.put(jsonObject);
                    } else {
                        jsonObject = new JSONObject();
                        jsonObject.put("result", "未识别到码");
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    MPaasLogger.e(TAG, new String[]{e.getMessage()});
                }
            }
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("text", "test");
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String scanResultText;
        // Indented by two spaces, with the compact form as the fallback if that throws.
        try {
            scanResultText = jsonArray.toString(2);
        } catch (JSONException e) {
            scanResultText = jsonArray.toString();
        }

        // Skipped when the activity is gone or finishing, since a dialog needs a live window.
        if (mActivity != null && !mActivity.isFinishing()) {
            AlertDialog dialog = (new AlertDialog.Builder(mActivity)).setTitle("结果").setMessage(scanResultText).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mActivity != null && !mActivity.isFinishing()) {

                    }
                }
            }).create();
            dialog.show();
        }
    }

    /**
     * Null until getScanRect has run, and also when the square's left or top is not above 0 or it
     * has no area.
     */
    public Rect getScanRegion() {
        if (this.mFinalRect != null && this.mFinalRect.left > 0 && this.mFinalRect.top > 0 && this.mFinalRect.right > this.mFinalRect.left && mFinalRect.bottom > this.mFinalRect.top) {
            return mFinalRect;
        } else {
            return null;
        }
    }
}
