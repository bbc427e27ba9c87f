/*
 * Drives the ScannerInterface reader behind the BaseScanControl contract and passes decoded text
 * to the inherited listener. init must run first: it creates and opens the scanner, applies its
 * settings and registers a receiver for the result broadcast, and every later method depends on
 * that. Results arrive asynchronously on the receiver until scanClose stops the reader,
 * unregisters the receiver and locks the scan key. A separate path broadcasts a home-enable
 * request from onResume and onPause.
 */
package cn.ixtanix.mev.middleware.idata70.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.ixtanix.mev.middleware.BaseScanControl;
import cn.ixtanix.ticket.hardware.idata70.scan.ScannerInterface;

import java.util.Date;

public class IDATAScanControl extends BaseScanControl {
    ScannerInterface scanner;
    Context context;
    IntentFilter intentFilter;
    BroadcastReceiver scanReceiver;
    /**
     * Flipped by each continueScan call; it starts false, so the first call turns continuous mode
     * on.
     */
    private boolean isContinue = false;

    private static final String RES_ACTION = "android.intent.action.SCANRESULT";

    public IDATAScanControl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {

        // Every other scanner method dereferences this field, so calling any of them before init
        // throws a NullPointerException.
        scanner = new ScannerInterface(context);
        scanner.open();

        scanner.enablePlayBeep(true);    //开启声音提示

        scanner.enableFailurePlayBeep(false);

        scanner.enablePlayVibrate(true);
        scanner.enableAddKeyValue(1);
        scanner.timeOutSet(10);    //单条扫描时间
        scanner.intervalSet(5000);   //扫描间隔
        scanner.lightSet(false);      //补光灯
        scanner.enablePower(true);
        scanner.setMaxMultireadCount(5);  //同时识别多码的数量

        scanner.SetErrorBroadCast(true);

        scanner.unlockScanKey();
        scanner.setOutputMode(1);

        intentFilter = new IntentFilter(RES_ACTION);
        scanReceiver = new ScannerResultReceiver();
        // Registered here and unregistered only in finishScanner, so results reach the listener
        // only between those two calls.
        context.registerReceiver(scanReceiver, intentFilter);
        Log.i("aa", "regesiterreceiver");
    }

    @Override
    public void scanOpen() {

    }

    @Override
    public void scanClose() {
        // Stops scanning and drops the receiver before locking the key, so no further result
        // reaches the listener.
        finishScanner();
        scanner.lockScanKey();
    }

    private void finishScanner() {
        scanner.scan_stop();
        context.unregisterReceiver(scanReceiver);
        scanner.continceScan(false);
    }

    @Override
    public void scanPause() {
        // Stops the current read but keeps the receiver registered, so scanStart can resume
        // without running init again.
        scanner.scan_stop();
    }

    @Override
    public void scanStart() {
        scanner.scan_start();
    }

    private class ScannerResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RES_ACTION)) {
                try {
                    String scanResult = intent.getStringExtra("value");
                    Log.i("aa", "scanResult-->" + scanResult);
                    // A missing value extra makes trim throw, and the catch below only prints it.
                    // Blank or whitespace-only results are skipped, and the listener gets the
                    // trimmed text.
                    if (!TextUtils.isEmpty(scanResult.trim())) {
                        if (mListener != null) {
                            mListener.onScanBack(scanResult.trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onResume() {
        setHomeEnable(true);
    }

    public void onPause() {
        setHomeEnable(false);
    }

    public static final String REQUEST = "extra.mdm.request";

    public static final int CMD_SYSTEM_SET_HOMEENABLE = 0x21;

    /**
     * Sends one broadcast with action REQUEST, a Timestamp of the current epoch milliseconds, Cmd
     * 0x21 and an Enable extra of 1 or 0. Nothing is sent while context is null.
     */
    public void setHomeEnable(boolean isEnable) {
        if (context != null) {
            SendBroadcast(context, (new Date()).getTime(), CMD_SYSTEM_SET_HOMEENABLE, "Enable", isEnable ? 1 : 0);
        }
    }

    public static void SendBroadcast(Context mContext, long nTimestamp, int nCMD, String sPara, int nEnable) {
        Intent _intent = new Intent(REQUEST);
        _intent.putExtra("Timestamp", nTimestamp);
        _intent.putExtra("Cmd", nCMD);
        // The extra's key is the caller's sPara, so setHomeEnable produces the key Enable.
        _intent.putExtra(sPara, nEnable);
        mContext.sendBroadcast(_intent);
    }

    /**
     * @title 单次扫描
     */
    public void singleScan(View v) {
        scanner.scan_start();
    }

    /**
     * @title 码枪连续扫描开关
     */
    public void continueScan(View v) {
        isContinue = !isContinue;
        //判断扫描的状态 ，配置扫描状态
        if (isContinue) {
            scanner.continceScan(true);
        } else {
            scanner.continceScan(false);
        }
    }

    /**
     * @title 扫描Key设置
     */
    public void scanSet(View v) {
        //第一个参数表示key值，第二个参数 0关闭,1打开
        scanner.scanKeySet(139, 0);
        scanner.scanKeySet(140, 1);
        scanner.scanKeySet(141, 1);
    }

}
