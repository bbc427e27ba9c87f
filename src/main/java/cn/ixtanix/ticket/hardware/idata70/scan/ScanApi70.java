/*
 * Drives a barcode scanner through ScannerInterface and receives the decoded text as a system
 * broadcast. initScanner must run first. It creates the scanner, switches its output mode to 1 and
 * registers a receiver for the result action. unInitScanner unregisters that receiver and sets the
 * mode back to 0. Each result broadcast stops the scan and passes the trimmed text to the
 * ScanListener given to setScanListener.
 */
package cn.ixtanix.ticket.hardware.idata70.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

public class ScanApi70 implements ScanApi {


    public static final String TAG = "ScanApi70";
    static ScanApi70 mApi;
    static Object object = new Object();
    private static final String RES_ACTION = "android.intent.action.SCANRESULT";
    ScanListener mListener;


    private ScannerInterface scanner;


    private IntentFilter intentFilter;
    private Context context;


    private BroadcastReceiver scanReceiver;


    private ScanApi70() {

    }


    /**
     * Lazy singleton. The lock on object ensures that concurrent first calls create only one
     * instance. Nothing here calls initScanner, so callers must.
     */
    public static ScanApi70 getInstance() {
        synchronized (object) {
            if (mApi == null) {
                mApi = new ScanApi70();
            }
        }
        return mApi;
    }


    public void scanStop() {
        // Before initScanner the scanner field is null. The resulting exception is caught and only
        // printed, so start and stop fail quietly.
        try {

            scanner.scan_stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void scanStart() {
        try {
            scanner.scan_start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void lockScanKey() {
        scanner.unlockScanKey();
    }


    public void unLockScanKey() {
        scanner.lockScanKey();
    }


    public void initScanner(Context mCtx) {
        scanner = new ScannerInterface(mCtx);
        context = mCtx;
        scanner.setOutputMode(1);
        intentFilter = new IntentFilter();
        intentFilter.addAction(RES_ACTION);
        // The receiver is kept in a field so that unInitScanner can unregister the same instance.
        scanReceiver = new ScannerResultReceiver();
        mCtx.registerReceiver(scanReceiver, intentFilter);
    }

    public void unInitScanner() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }


        if (scanner != null) {
            scanner.setOutputMode(0);
        }

    }


    public void setScanListener(ScanListener mListener) {
        this.mListener = mListener;
    }

    private class ScannerResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "intent.getAction()-->" + intent.getAction());

            if (intent != null && TextUtils.equals(intent.getAction(), RES_ACTION)) {

                try {
                    // Scanning is stopped on every result broadcast before the value is checked,
                    // so even an empty result ends the scan.
                    scanStop();

                    String scanResult = intent.getStringExtra("value");
                    Log.i(TAG, "scanResult-->" + scanResult);
                    // Null or empty values are dropped. A value such as "  ABC123 \n" reaches the
                    // listener as "ABC123".
                    if (!TextUtils.isEmpty(scanResult)) {

                        if (mListener != null) {
                            mListener.onReadResult(scanResult.trim());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
