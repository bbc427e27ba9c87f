/*
 * Drives a barcode scanner through iScanInterface, which calls back with decode results directly
 * instead of by broadcast. initScanner creates the interface and registers the result listener.
 * unInitScanner unregisters that same listener. Results are forwarded to the ScanListener
 * unchanged.
 */
package cn.ixtanix.ticket.hardware.idata70.scan;

import android.content.Context;
import android.os.IScanListener;
import android.util.Log;

import com.example.iscandemo.iScanInterface;

public class ScanApi80 implements ScanApi {

    public static final String TAG = "ScanApi80";
    static ScanApi80 mApi;
    static Object object = new Object();
    ScanListener mListener;
    private iScanInterface miScanInterface;


    private ScanApi80() {

    }


    public static ScanApi80 getInstance() {
        synchronized (object) {
            if (mApi == null) {
                mApi = new ScanApi80();
            }
        }
        return mApi;
    }


    /**
     * There is no null check or catch here. Calling this or the other scanner methods before
     * initScanner throws a NullPointerException.
     */
    public void scanStop() {
        miScanInterface.scan_stop();
    }


    public void scanStart() {
        miScanInterface.scan_start();
    }


    public void lockScanKey() {
        miScanInterface.lockScanKey(false);

    }


    public void unLockScanKey() {
        miScanInterface.lockScanKey(true);
    }


    public void initScanner(Context mCtx) {
        miScanInterface = new iScanInterface(mCtx);
        miScanInterface.registerScan(scanResltListener);


    }

    public void unInitScanner() {

        miScanInterface.unregisterScan(scanResltListener);

    }


    public void setScanListener(ScanListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Created together with the object, so the identical instance is passed to both registerScan
     * and unregisterScan.
     */
    private IScanListener scanResltListener = new IScanListener() {

        @Override
        public void onScanResults(String data, int type, long decodeTime,
                                  long keyDownTime, String imagePath) {

            Log.d(TAG, "onScanResults: data=" + data);
            Log.d(TAG, "onScanResults: type=" + type);
            Log.d(TAG, "onScanResults: decodeTime=" + decodeTime);
            Log.d(TAG, "onScanResults: keyDownTime=" + keyDownTime);
            Log.d(TAG, "onScanResults: imagePath=" + imagePath);

            String result = "data:" + data + "\r\ntype:" + type + "\ndecodeTime:"
                    + decodeTime + "\nkeyDownTime:" + keyDownTime + "\nimagePath:"
                    + imagePath + "\n";


            if (mListener != null) {
                // Unlike ScanApi70, the data is passed on untrimmed, the scan is not stopped, and
                // there is no empty check, so null or blank text can reach the listener.
                mListener.onReadResult(data);

            }
        }
    };


}
