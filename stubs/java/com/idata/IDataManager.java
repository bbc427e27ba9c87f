// Stand-in for the iData ROM's scanner service ("idata" system service): no scan engine, so the
// settings go nowhere.
// Test entry: register an instance as the "idata" system service of the context that asks for it
// (Robolectric: ShadowContextImpl.setSystemService("idata", new IDataManager()) on the activity's
// base context), then IDataManager.scan(code) plays a scan: every registered listener gets the code.
package com.idata;

import android.os.IScanListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class IDataManager {

    private static final CopyOnWriteArrayList<IScanListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void scan(String code) {
        for (IScanListener listener : LISTENERS) {
            listener.onScanResults(code, 0, 0, System.currentTimeMillis(), null);
        }
    }

    public void openScan() {
    }

    public void closeScan() {
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public void resetScan() {
    }

    public void SetBooleanValue(String key, boolean value) {
    }

    public void SetIntValue(String key, int value) {
    }

    public void SetStringValue(String key, String value) {
    }

    public void SetBarcodeStatus(int barcodeId, boolean enable) {
    }

    public void registerScanListener(IScanListener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    public void unregisterScanListener(IScanListener listener) {
        LISTENERS.remove(listener);
    }
}
