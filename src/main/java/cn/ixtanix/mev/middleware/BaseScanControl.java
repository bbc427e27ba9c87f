/*
 * Abstract barcode scanner with open/close and pause/start controls; scan results go to the
 * listener held in mListener, assigned through setOnScanBackListener.
 */
package cn.ixtanix.mev.middleware;

import cn.ixtanix.mev.middleware.callback.OnScanBackListener;

public abstract class BaseScanControl implements BaseControl {

    public OnScanBackListener mListener;

    public abstract void init();

    public abstract void scanOpen();

    public abstract void scanClose();

    public abstract void scanPause();

    public abstract void scanStart();

    public void setOnScanBackListener(OnScanBackListener mListener) {
        this.mListener = mListener;
    }
}
