/*
 * Device facade for the C1 Pro terminal: the private constructor builds its scan, LED and ID-card
 * sub-controls, the listener setters forward to them, and onDestory shuts them down. No NFC
 * control exists here, so the NFC setters do nothing and getNFCControl returns null. The key and
 * pause/resume hooks only log or do nothing, and the open flags are only stored.
 */
package cn.ixtanix.mev.middleware.C1Pro;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import cn.ixtanix.mev.middleware.BaseDevicesControl;
import cn.ixtanix.mev.middleware.BaseIDcardControl;
import cn.ixtanix.mev.middleware.BaseLedControl;
import cn.ixtanix.mev.middleware.BaseNFCControl;
import cn.ixtanix.mev.middleware.BaseScanControl;
import cn.ixtanix.mev.middleware.C1Pro.idcard.C1ProIDcardControl;
import cn.ixtanix.mev.middleware.C1Pro.led.C1ProLedShowControl;
import cn.ixtanix.mev.middleware.C1Pro.scan.C1ProScanControl;
import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;
import cn.ixtanix.mev.middleware.callback.OnLedBackListener;
import cn.ixtanix.mev.middleware.callback.OnNFCBackListener;
import cn.ixtanix.mev.middleware.callback.OnScanBackListener;

public class C1ProDevicesControl extends BaseDevicesControl {

    /**
     * Replaced on every createDevicesControl call, so it holds only the most recent instance.
     */
    public static C1ProDevicesControl instanse;
    Context context;
    Handler handler = new Handler();

    //默认是开启的
    boolean scanFlag = true;
    boolean uhfFlag = true;
    boolean idcardFlag = true;

    C1ProScanControl mScanControl;
    C1ProIDcardControl mIdcardControl;
    C1ProLedShowControl mLedControl;

    /**
     * Each call builds a fresh instance with new sub-controls instead of reusing the previous one;
     * DevicesOperateControl caches the result.
     */
    public static BaseDevicesControl createDevicesControl(Context context) {
        instanse = new C1ProDevicesControl(context);
        return instanse;
    }

    /**
     * The context goes only to the sub-controls; the context field stays null until setContext is
     * called.
     */
    private C1ProDevicesControl(Context context) {
        mScanControl = new C1ProScanControl(context);
        mLedControl = new C1ProLedShowControl(context);
        mIdcardControl = new C1ProIDcardControl(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onKeyDown(int keycode, KeyEvent event) {
        Log.i("aa", "keycode--down-->" + keycode);
    }

    @Override
    public void onKeyUp(int keycode, KeyEvent event) {
        Log.i("aa", "keycode--up-->" + keycode);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Teardown order: close the scanner, turn off the red light before disconnecting the LED, then
     * close the ID-card device; each step is skipped if its control is null.
     */
    @Override
    public void onDestory() {
        if (mScanControl != null) {
            mScanControl.scanClose();
        }

        if (mLedControl != null) {
            mLedControl.stopError();
            mLedControl.disConnect();
        }
        if (mIdcardControl != null) {
            mIdcardControl.closeDevices();
        }

    }

    /**
     * Always returns false, reporting the event as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setScanOpenFlag(boolean flag) {
        this.scanFlag = flag;
    }

    @Override
    public void setNFCOpenFlag(boolean flag) {
    }

    @Override
    public void setRFIDOpenFlag(boolean flag) {
        this.uhfFlag = flag;
    }

    @Override
    public void setIDCARDOpenFlag(boolean flag) {
        this.idcardFlag = flag;
    }

    @Override
    public BaseScanControl getScanControl() {
        return mScanControl;
    }

    @Override
    public BaseNFCControl getNFCControl() {
        return null;
    }

    @Override
    public BaseIDcardControl getIdcardControl() {
        return null;
    }

    @Override
    public BaseLedControl getLedcardControl() {
        return mLedControl;
    }

    /**
     * Listener setters forward only when the sub-control exists, so with a null control the
     * listener is dropped without any error.
     */
    @Override
    public void setScanListener(OnScanBackListener listener) {
        if (mScanControl != null) {
            mScanControl.setOnScanBackListener(listener);
        }

    }

    @Override
    public void setIDcardListener(OnIDcardBackListener listener) {
        if (mIdcardControl != null) {
            mIdcardControl.setIdcardBackListener(listener);
        }
    }

    @Override
    public void setNFCListener(OnNFCBackListener listener) {
    }

    @Override
    public void setLedListener(OnLedBackListener listener) {
        if (mLedControl != null) {
            mLedControl.setOnLedBackListener(listener);
        }
    }
}
