/*
 * Common contract for the two scanner back ends: starting and stopping scans, key locking, setup,
 * teardown and delivering results.
 */
package cn.ixtanix.ticket.hardware.idata70.scan;

import android.content.Context;

public interface ScanApi {


    void scanStop();


    void scanStart();


    void lockScanKey();


    void unLockScanKey();


    void initScanner(Context mCtx);

    void unInitScanner();


    void setScanListener(ScanListener mListener);


}
