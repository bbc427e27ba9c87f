/*
 * Drives a scanner whose results arrive as broadcasts rather than as simulated key input. Each
 * onResume builds a fresh ScannerInterface, switches it to broadcast output and registers
 * ScannerResultReceiver for RES_ACTION. onPause unregisters the receiver, switches output back and
 * clears useScan. startRead starts a scan and the base-class countdown, and either a result
 * broadcast or doWhenReadOvertime stops the scanner and clears isReading so another read can
 * begin. Results are trimmed, blank ones are dropped, and they are delivered only while useScan is
 * set.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.ixtanix.ticket.hardware.idata70.scan.ScannerInterface;
import cn.ixtanix.ticket.middleware.control.module.BaseQrCodeControl;

/**
 * 二维码控制实现类
 */

public class QrCodeControl2 extends BaseQrCodeControl {
    private static final String TAG = QrCodeControl2.class.getSimpleName();

    private boolean isContinue = false;
    private ScannerInterface scanner;
    /**
     * True between onResume and onPause, and the receiver ignores results while it is false.
     */
    private boolean useScan;

    private IntentFilter intentFilter;
    private BroadcastReceiver scanReceiver;
    private static final String RES_ACTION = "android.intent.action.SCANRESULT";

    private volatile boolean isReading;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    public void openModule() {

    }

    @Override
    public void closeModule() {
        try {
            scanner.scan_stop();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void startRead() {
        // A call while a scan is running does nothing, with no time window: the flag is reset only
        // by a result broadcast or by the overtime callback.
        if (!isReading) {
            isReading = true;
            startCountDown();
            try {
                scanner.scan_start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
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
        scanner.lockScanKey();
        scanner.scan_stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        useScan = true;
        initScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }
        if (scanner != null) {
            scanner.setOutputMode(0);
        }
        useScan = false;
    }

    @Override
    public void onDestroy() {

    }

    public void singleScan(View v) {
        scanner.scan_start();
    }

    public void continueScan(View v) {
        // Each call flips continuous mode, so successive calls alternate between enabling and
        // disabling it.
        isContinue = !isContinue;
        if (isContinue) {
            scanner.continceScan(true);
        } else {
            scanner.continceScan(false);
        }
    }

    private void initScanner() {
        // A new scanner object and a new receiver are created on every resume, and onPause
        // unregisters the receiver made here, so resume and pause calls must alternate.
        scanner = new ScannerInterface(context);
        //设置输出模式，which：0表示模拟键盘输出，1表示广播输出
        scanner.setOutputMode(1);
        intentFilter = new IntentFilter();
        intentFilter.addAction(RES_ACTION);
        scanReceiver = new ScannerResultReceiver();
        context.registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public void doWhenReadOvertime() {
        isReading = false;
        try {
            scanner.scan_stop();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private class ScannerResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "intent.getAction()-->" + intent.getAction());
            // The scanner is stopped as soon as a matching broadcast arrives, before its value is
            // examined, so each scan ends with the first result handled here.
            if (intent != null && TextUtils.equals(intent.getAction(), RES_ACTION)) {
                try {
                    scanner.scan_stop();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    isReading = false;
                    // The decoded text comes from the "value" extra, and any exception while
                    // handling it is caught and only printed.
                    String scanResult = intent.getStringExtra("value");
                    Log.i(TAG, "scanResult-->" + scanResult);
                    if (!TextUtils.isEmpty(scanResult.trim())) {
                        if (readListener != null && useScan) {
                            readListener.onReadSuccess(scanResult.trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
