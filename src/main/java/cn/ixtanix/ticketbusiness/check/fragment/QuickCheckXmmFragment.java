/*
 * Decodes barcodes from camera preview frames with ZBar on an AsyncTask and, after a short delay,
 * passes the decoded text to the presenter. scanStatus is a shared gate. While it is false, the
 * next preview frame starts a decode and closes the gate. An empty result reopens it at once,
 * while a decoded result leaves it closed until reScan, reScanQuick or a ScanStatusEvent reopens
 * it. Button events from the event bus toggle the flashlight, start a manual ticket query, or
 * start a single scan. Lifecycle callbacks set isRunning and cancel the latest task.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.ixtanix.ticketbusiness.check.widget.ScanViewfinderView;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;

import java.util.HashMap;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.greenrobot.eventbus.Subscribe;

/**
 * 快速检票fragment
 */
public class QuickCheckXmmFragment extends BaseQuickCheckFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * 抖动的时间长度
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * 播放声音的音量
     */
    private static final float BEEP_VOLUME = 0.50f;
    /**
     * A local viewWidth in buildDefaultDecodeRegion shadows this constant.
     */
    public static final int viewWidth = 1080;
    public static final int viewHeight = 1440;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ScanViewfinderView mFinderView;
    public String TAG = getClass().getName();
    private boolean vibrate;
    private boolean playBeep;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between
     * starting the camera now and waiting for the surface callback.
     */
    private boolean mHasSurface = false;
    /**
     * Decode gate: false lets onPreviewFrame start a decode, and true drops frames. mToastHandler
     * also requires it to be true before it delivers a result.
     */
    public boolean scanStatus = true;
    /**
     * Replaced for every decoded frame, because an AsyncTask instance can execute only once.
     * onPause and onStop cancel only the latest one.
     */
    public PreviewTask mPreviewTask;
    ImageScanner scanner;
    boolean mIsFlashlightOpen = false;
    private MediaPlayer mediaPlayer;
    boolean isRunning = true;
    Handler handle = new Handler();
    /**
     * testAutoFocus reposts this runnable, so once started it runs about once a second until
     * isRunning is false.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            testAutoFocus();
        }
    };

    public static QuickCheckXmmFragment newInstance() {
        QuickCheckXmmFragment fragment = new QuickCheckXmmFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    static {
        // Runs once when the class is first initialized. If the native library is not packaged,
        // this throws UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SlsUtil.log("1019", "page_quick_check_normal", "onviewcreate");
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        super.handleViewClickEvent(event);
        // While the base class's mIsLock is true, all three buttons are ignored.
        if (!mIsLock) {
            if (event.mButton == R.id.rl_shanguangdeng) {
                //用于闪光灯
                mIsFlashlightOpen = !mIsFlashlightOpen;
                setLight();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "闪光灯", null);
            }
            if (event.mButton == R.id.btn_handle) {//人工验票
                // The cast assumes this button's event carries a TicketResultBean. Any other type
                // throws ClassCastException.
                TicketResultBean bean = (TicketResultBean) event.mMessage;
                mPresenter.requestQueryData(bean.certCode, bean.voucherId);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("certCode", bean.certCode);
                maps.put("voucherId", bean.voucherId);
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "手动验票", maps);
            }
            if (event.mButton == R.id.btn_check_hand) {//点击单次验票
                // Resets the views and sets canReceiverResult so the next decode can be delivered.
                // The gate itself reopens only after reScan's 2 second delay.
                mPresenter.initViews();
                reScan();
                canReceiverResult = true;
                mPresenter.startScanByHand();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "单次验票按钮", null);
            }
        }
    }

    @Subscribe
    @Override
    public void reScanEvent(ScanStartEvent event) {
        // Only scanOpen true reopens scanning. A false event does nothing here.
        if (event.scanOpen) {
            reScan();
        }
    }

    @Subscribe
    public void setScanStatus(ScanStatusEvent event) {
        // Sets the gate directly. A true value blocks new frames until something reopens it.
        this.scanStatus = event.scanOpen;
    }

    @Override
    public void initView() {
        super.initView();
        mFinderView = (ScanViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        mSurfaceHolder = mSurfaceView.getHolder();

        // Created here so mPreviewTask is non-null when onPause or onStop cancel it, even if no
        // frame has arrived yet.
        mPreviewTask = new PreviewTask();

        //初始化数据
        scanner = new ImageScanner();
        // Symbol type 0 applies the setting to every symbology. A density of 3 makes ZBar scan
        // every third column and row.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("aa", "quickfragment_onresume");
        try {
            // If the surface survived the pause, the camera restarts now with the flash reset to
            // off. Otherwise surfaceCreated triggers initCamera later.
            if (mHasSurface) {
                mIsFlashlightOpen = false;
                initCamera(mSurfaceHolder);
            } else {
                mSurfaceHolder.addCallback(this);
                // The platform ignores this setting from API 11 on.
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
            // An empty value or "lianxu" opens the gate so frames decode at once. Any other value
            // keeps it closed until a single-scan tap or an event opens it.
            if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                scanStatus = false;
            } else {
                scanStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so isRunning is restored even if camera setup throws.
        isRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCameraDriver();
        // The callback is removed only when no surface exists. With a live surface it stays
        // registered and mHasSurface stays true, so the next onResume takes the initCamera branch.
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
        mPreviewTask.cancel(true);
        // testAutoFocus checks this only when it runs, so an already posted runnable fires once
        // more and then stops.
        isRunning = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        closeCameraDriver();
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
        // Cancelling a task that has already finished or been cancelled has no effect.
        mPreviewTask.cancel(true);
    }

    synchronized private void closeCameraDriver() {
    }

    /**
     * Only applies the flashlight state through setLight. surfaceHolder is not read.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        setLight();
    }

    /**
     * 测试自动聚焦
     */
    public void testAutoFocus() {
        if (isRunning) {
            // Removing callbacks before reposting keeps at most one pending runnable, so repeated
            // calls don't multiply the loop.
            handle.removeCallbacks(runnable);
            handle.postDelayed(runnable, 1000);
        }
    }


    /**
     * 尺寸
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // 尝试找到一个符合低误差的尺寸
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // The strict comparison keeps the first of several sizes with equally close heights.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // 找不到符合条件的情况下,忽略对比例的限制
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * onPreviewFrame must set data and size before execute, because doInBackground dereferences
     * size.
     */
    private class PreviewTask extends AsyncTask<Void, Void, String> {

        public byte[] data;
        public Camera camera;
        int format;
        Camera.Size size;

        PreviewTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            scanStatus = true;
            String dataString = "";
            // Y800 means 8-bit grayscale, one byte per pixel, sized by the preview width and
            // height.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Any non-zero return, including a negative error code, reads the results.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                // When several symbols decode, the last one's data is kept.
                for (Symbol sym : syms) {
                    Log.v(TAG, "barcode result " + sym.getData());
                    dataString = sym.getData();
                }
            }
            return dataString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                // Reopens the gate so the next frame is decoded, which keeps scanning going frame
                // by frame until something decodes.
                scanStatus = false;
            } else {
                // The gate stays closed, so no new frame is decoded until a reopening call.
                handleDecode(result);
            }
        }
    }

    public void judgeCameraPermission() {
        showNoCamearDialog(mBaseActivity);
    }

    /**
     * Both branches post to mToastHandler after 200 ms. What 0 reopens scanning, and what 1
     * carries the text. onPostExecute never passes an empty string here.
     */
    public void handleDecode(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                ToastUitls.showShort("扫描失败");
                Message delayMsg = mToastHandler.obtainMessage(0);
                mToastHandler.sendMessageDelayed(delayMsg, 200);
            } else {
                Message delayMsg = mToastHandler.obtainMessage(1);
                delayMsg.obj = result;
                mToastHandler.sendMessageDelayed(delayMsg, 200);
            }
        } catch (Exception e) {
            ToastUitls.showShort("扫描失败");
            Message delayMsg = mToastHandler.obtainMessage(0);
            mToastHandler.sendMessageDelayed(delayMsg, 200);
        }

    }

    /**
     * Handler() binds to the Looper of the thread running this field initializer.
     */
    private Handler mToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    scanStatus = false;
                    initCamera(mSurfaceHolder);
                    break;
                case 1:
                    // The result is dropped silently if the gate was reopened during the 200 ms
                    // delay or the base class's canReceiverResult is false.
                    if (scanStatus && canReceiverResult) {
                        mPresenter.onScanResult((String) msg.obj);
                    }
                    break;
            }
        }
    };

    public void reScan() {
        //判断当前的fragment有没有在当前的activity中
        mToastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBaseActivity == null || mBaseActivity.isFinishing()) {
                    return;
                }
                scanStatus = false;
                initCamera(mSurfaceHolder);
            }
        }, 2000);
    }

    public void reScanQuick() {
        // Same as reScan, but after only 50 ms and without the activity check.
        mToastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanStatus = false;
                initCamera(mSurfaceHolder);
            }
        }, 50);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Closing the gate before execute means frames that arrive during a decode are dropped, so
        // at most one decode runs at a time.
        if (!scanStatus) {
            mPreviewTask = new PreviewTask();
            mPreviewTask.data = data;
            mPreviewTask.camera = camera;
            try {
                // If reading the camera parameters throws, the host activity is finished.
                mPreviewTask.size = camera.getParameters().getPreviewSize();
                mPreviewTask.format = camera.getParameters().getPreviewFormat();
                scanStatus = true;
                mPreviewTask.execute();
            } catch (Exception e) {
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
            }
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from reinitialising the camera.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(mSurfaceHolder);
        }
    }

    /**
     * Switches the light to match mIsFlashlightOpen, then always reports that state to the
     * presenter.
     */
    public void setLight() {
        if (mIsFlashlightOpen == true) {
            turnLightOn();
        } else {
            turnLightOff();
        }
        mPresenter.setLight(mIsFlashlightOpen);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the next surfaceCreated start the camera, and lets onPause and
        // onStop remove the callback.
        mHasSurface = false;
    }

    /**
     * Maps the square viewfinder into frame coordinates, using the height argument as the frame
     * width. Example: finder width 1080 and height 1440 give a scale of 0.75, and a 600 px
     * viewfinder becomes 800. Top is then (1440-800)/2 = 320. The third and fourth Rect arguments
     * are right and bottom, so both equal that mapped size.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        int newWidth = height;

        double scalex1 = (double) mFinderView.getWidth() / newWidth;

        //扫描框大小，扫描框为正方形，所以没有viewfinder_height
        int viewWidth = (int) (mFinderView.getViewfinderSize() / scalex1);
        int left = (int) (DensityUtil.dip2px(getContext(), 68.0F) / scalex1);

        //扫描框顶部距离屏幕顶部的距离
        int top = (newWidth - viewWidth) / 2;

        Rect rect = new Rect(left, top, viewWidth, viewWidth);

        return rect;
    }

    public void turnLightOn() {
    }

    public void turnLightOff() {
    }

    /**
     * The dialog cannot be cancelled, so its only button closes it and finishes the given
     * activity.
     */
    public void showNoCamearDialog(final Activity mContext) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("提示");
        dialog.setMessage("无法获取摄像头数据，请检查是否已经打开摄像头权限。");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

}
