/*
 * Turns each scanner setting into a broadcast sent through the given context. Most settings go out
 * as an action with its value in an extra keyed by the same action string, built by the two send
 * overloads. Start, stop and the key lock carry no extras, and scanKeySet uses its own extra
 * names. Broadcasts return at once with no reply, so nothing here confirms a setting took effect.
 */
package cn.ixtanix.ticket.hardware.idata70.scan;

import android.content.Context;
import android.content.Intent;

/**
 * Drives the iData scanner service by broadcast, each setting as an action with its value in an
 * extra of the same name. The service answers with android.intent.action.SCANRESULT (extra
 * "value"), which the scan controls receive.
 */
public class ScannerInterface {

    private static final String ACTION_ENABLE = "android.intent.action.BARCODESCAN";
    private static final String ACTION_START = "android.intent.action.BARCODESTARTSCAN";
    private static final String ACTION_STOP = "android.intent.action.BARCODESTOPSCAN";
    private static final String ACTION_LOCK_KEY = "android.intent.action.BARCODELOCKSCANKEY";
    private static final String ACTION_UNLOCK_KEY = "android.intent.action.BARCODEUNLOCKSCANKEY";
    private static final String ACTION_BEEP = "android.intent.action.BEEP";
    private static final String ACTION_FAILURE_BEEP = "android.intent.action.FAILUREBEEP";
    private static final String ACTION_VIBRATE = "android.intent.action.VIBRATE";
    private static final String ACTION_OUTPUT = "android.intent.action.BARCODEOUTPUT";
    private static final String ACTION_POWER = "android.intent.action.POWER";
    private static final String ACTION_TERMINATOR = "android.intent.TERMINATOR";
    private static final String ACTION_LIGHT = "android.intent.action.LIGHT";
    private static final String ACTION_TIMEOUT = "android.intent.action.TIMEOUT";
    private static final String ACTION_CONTINUOUS = "android.intent.action.BARCODECONTINUCESCAN";
    private static final String ACTION_INTERVAL = "android.intent.action.INTERVALSET";
    private static final String ACTION_SCAN_KEY = "android.intent.action.scankeyConfig";
    private static final String ACTION_FAILURE_BROADCAST = "android.intent.action.FAILUREBROADCAST";
    private static final String ACTION_MULTI_READ = "android.intent.action.MAXMULTIREADCOUNT";

    /**
     * Kept for the object's life, so an activity context passed here stays referenced as long as
     * this object does.
     */
    private final Context mContext;

    public ScannerInterface(Context context) {
        mContext = context;
    }

    private void send(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    /**
     * Puts the value under the action string itself, so the receiver looks up the extra by the
     * same name as the action.
     */
    private void send(String action, boolean value) {
        send(new Intent(action).putExtra(action, value));
    }

    private void send(String action, int value) {
        send(new Intent(action).putExtra(action, value));
    }

    public void open() {
        // Enables the scanner by sending true on the enable action.
        send(ACTION_ENABLE, true);
    }

    public void scan_start() {
        // Starts a scan; the decoded result arrives later as a separate broadcast, not as a return
        // value.
        send(new Intent(ACTION_START));
    }

    public void scan_stop() {
        send(new Intent(ACTION_STOP));
    }

    public void lockScanKey() {
        send(new Intent(ACTION_LOCK_KEY));
    }

    public void unlockScanKey() {
        send(new Intent(ACTION_UNLOCK_KEY));
    }

    /**
     * 0 broadcast, 1 focused input, 2 clipboard.
     */
    public void setOutputMode(int mode) {
        send(ACTION_OUTPUT, mode);
    }

    public void enablePlayBeep(boolean enable) {
        send(ACTION_BEEP, enable);
    }

    public void enableFailurePlayBeep(boolean enable) {
        send(ACTION_FAILURE_BEEP, enable);
    }

    public void enablePlayVibrate(boolean enable) {
        send(ACTION_VIBRATE, enable);
    }

    public void enableAddKeyValue(int value) {
        // Sends the int value on the terminator action; what each value adds after a code is
        // decided by the scanner service.
        send(ACTION_TERMINATOR, value);
    }

    public void timeOutSet(int value) {
        // timeOutSet and intervalSet pass their int through unchanged; no range is checked here.
        send(ACTION_TIMEOUT, value);
    }

    public void intervalSet(int value) {
        send(ACTION_INTERVAL, value);
    }

    public void lightSet(boolean enable) {
        send(ACTION_LIGHT, enable);
    }

    public void enablePower(boolean enable) {
        send(ACTION_POWER, enable);
    }

    public void setMaxMultireadCount(int count) {
        // The count goes out as given, with no range check.
        send(ACTION_MULTI_READ, count);
    }

    public void SetErrorBroadCast(boolean enable) {
        send(ACTION_FAILURE_BROADCAST, enable);
    }

    public void continceScan(boolean enable) {
        send(ACTION_CONTINUOUS, enable);
    }

    /**
     * value 1 makes keyCode a scan key, 0 releases it.
     */
    public void scanKeySet(int keyCode, int value) {
        // Unlike the other settings, the key code and value travel under the extras scankey and
        // scanvalue.
        send(new Intent(ACTION_SCAN_KEY).putExtra("scankey", keyCode).putExtra("scanvalue", value));
    }
}
