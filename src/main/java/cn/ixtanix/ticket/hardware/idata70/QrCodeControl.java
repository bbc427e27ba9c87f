/*
 * Drives a barcode/QR scanner and hands each decoded string to the read listener on the thread
 * that created this object. onCreate picks one of two scan APIs from the device model and product
 * and registers a callback. That callback clears the reading flag and posts the raw string through
 * mHandler, which trims it and drops blank results. startRead starts the scanner and the
 * base-class countdown, and doWhenReadOvertime stops it when the countdown expires. onCreate must
 * run before any other method, because every other call goes through mScan.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ixtanix.ticket.hardware.idata70.scan.ScanApi;
import cn.ixtanix.ticket.hardware.idata70.scan.ScanApi70;
import cn.ixtanix.ticket.hardware.idata70.scan.ScanApi80;
import cn.ixtanix.ticket.hardware.idata70.scan.ScanListener;
import cn.ixtanix.ticket.middleware.control.module.BaseQrCodeControl;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

/**
 * 二维码实现类
 */

public class QrCodeControl extends BaseQrCodeControl {
    private static final String TAG = QrCodeControl.class.getSimpleName();

    ScanApi mScan;
    private volatile boolean isReading;

    int MSG_RESULT = 1;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, and scan results are delivered on that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESULT){
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result.trim())) {
                    if (readListener != null) {
                        readListener.onReadSuccess(result.trim());
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        String Model = Build.getMODEL();
        String PRODUCT = Build.getPRODUCT();
        // "70 Series" and "Android" devices use the older scan API
        boolean b = !(TextUtils.equals(Model, "70 Series") && TextUtils.equals(PRODUCT, "70 Series"));
        b = b && !(TextUtils.equals(Model, "Android") && TextUtils.equals(PRODUCT, "Android"));

        // b stays true unless model and product are both "70 Series" or both "Android", so only
        // those two pairs get ScanApi70.
        if (b) {
            mScan = ScanApi80.getInstance();
        } else {
            mScan = ScanApi70.getInstance();
        }
        mScan.setScanListener(new ScanListener() {
            @Override
            public void onReadResult(String barcodeStr) {
                // Cleared here so the next startRead does a full scan start instead of only
                // extending the countdown.
                isReading = false;
                Message msg = new Message();
                msg.what = MSG_RESULT;
                msg.obj = barcodeStr;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void openModule() {

    }

    @Override
    public void closeModule() {
        mScan.scanStop();
    }

    @Override
    public void startRead() {
        // A repeat call while a scan is active and began no more than 6000 ms ago only restarts
        // the countdown. Example: a start at t=0 and a call at t=4000 restart the countdown and
        // leave the scanner alone, while a call at t=7000 with still no result starts the scanner
        // again.
        if (isReading && (System.currentTimeMillis() - lastScanTime <= 6000)) {
            lastScanTime = System.currentTimeMillis();
            startCountDown();
        }else {
            isReading = true;
            lastScanTime = System.currentTimeMillis();
            startCountDown();
            mScan.scanStart();
            if (readListener != null) {
                readListener.onStartRead();
            }
        }
    }

    @Override
    public void startLoopRead() {

    }

    @Override
    public void stopLoopRead() {
        super.stopLoopRead();
        mScan.lockScanKey();
        mScan.scanStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is initialised on every resume and released in onPause, so it is held only
        // between the two.
        initScanner();
        mScan.lockScanKey();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScan.scanStop();
        mScan.unLockScanKey();
        mScan.unInitScanner();
    }

    @Override
    public void onDestroy() {

    }

    public void singleScan(View v) {
        mScan.scanStart();
    }

    public void continueScan(View v) {

    }

    private void initScanner() {
        mScan.initScanner(context);
    }

    long lastScanTime = 0;
    @Override
    public void doWhenReadOvertime() {
        // Clearing the flag lets the next startRead start the scanner again rather than only
        // extending the countdown.
        isReading = false;
        mScan.scanStop();
    }
}
