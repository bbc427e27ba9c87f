/*
 * Adapts an IDATAScanControl to the BaseDevicesControl interface, with only scanning wired in: the
 * NFC, ID card and LED getters return null and their listener setters do nothing. The static
 * factory builds the instance, and its constructor creates and initialises the scanner, then opens
 * or closes it through setScanOpenFlag. Hardware key presses start a scan and key releases pause
 * it. Lifecycle calls are forwarded only while scanFlag is true.
 */
package cn.ixtanix.mev.middleware.idata70;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import cn.ixtanix.mev.middleware.BaseDevicesControl;
import cn.ixtanix.mev.middleware.BaseIDcardControl;
import cn.ixtanix.mev.middleware.BaseLedControl;
import cn.ixtanix.mev.middleware.BaseNFCControl;
import cn.ixtanix.mev.middleware.BaseScanControl;
import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;
import cn.ixtanix.mev.middleware.callback.OnLedBackListener;
import cn.ixtanix.mev.middleware.callback.OnNFCBackListener;
import cn.ixtanix.mev.middleware.callback.OnScanBackListener;
import cn.ixtanix.mev.middleware.idata70.scan.IDATAScanControl;

public class IDATADevicesControl extends BaseDevicesControl {


    /**
     * Overwritten by every createDevicesControl call, so it holds only the most recent instance.
     */
    public static IDATADevicesControl instanse;
    boolean scanFlag = true;//是否开启扫码
    boolean uhfFlag = true;
    boolean idcardFlag = true;

    /**
     * @param context 上下文
     */
    public static BaseDevicesControl createDevicesControl(Context context) {
        instanse = new IDATADevicesControl(context);
        return instanse;

    }

    IDATAScanControl mScanControl;

    /**
     * Closes the current scanner before replacing it. The new one gets no scan listener, so
     * setScanListener must be called again afterwards.
     */
    public void setContext(Context context) {
        this.context = context;
        if (scanFlag && mScanControl != null) {
            mScanControl.scanClose();
        }
        mScanControl = new IDATAScanControl(context);
        mScanControl.init();
        setScanOpenFlag(scanFlag);
    }

    /**
     * Assigned only in setContext; the constructor leaves it null.
     */
    Context context;


    private IDATADevicesControl(Context context) {
        mScanControl = new IDATAScanControl(context);
        mScanControl.init();
        setScanOpenFlag(scanFlag);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("aa", "keycode--down-->" + keyCode);
        // 扫码按键
        if (keyCode == 138 && event.getRepeatCount() == 0) {
            mScanControl.scanStart();
        }
        if (keyCode == 139
                && event.getRepeatCount() == 0) {
            mScanControl.scanStart();
        }
        if (keyCode == 140
                && event.getRepeatCount() == 0) {
            mScanControl.scanStart();
        }
        if (keyCode == 141
                && event.getRepeatCount() == 0) {
            mScanControl.scanStart();
        }
        if (keyCode == 188 && event.getRepeatCount() == 0) {
            if (scanFlag) {
                mScanControl.scanStart();
            }
        }
        if (keyCode == 189 && event.getRepeatCount() == 0) {
            if (scanFlag) {
                mScanControl.scanStart();
            }
        }
        if (keyCode == 190 && event.getRepeatCount() == 0) {
            if (scanFlag) {
                mScanControl.scanStart();
            }
        }
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        Log.i("aa", "keycode--up-->" + keyCode);
        // Releasing any of the seven scan keys pauses the scanner, whatever the value of scanFlag.
        if (keyCode == 138
                || keyCode == 139
                || keyCode == 140
                || keyCode == 141
                || keyCode == 188
                || keyCode == 189
                || keyCode == 190) {
            mScanControl.scanPause();
        }
    }


    @Override
    public void onPause() {
        if (scanFlag && mScanControl != null) {
            mScanControl.onPause();
        }
    }


    @Override
    public void onResume() {
        if (scanFlag && mScanControl != null) {
            mScanControl.onResume();
        }
    }


    @Override
    public void onDestory() {
        if (scanFlag && mScanControl != null) {
            mScanControl.scanClose();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    /**
     * Also called from the constructor and from setContext, so a freshly created scanner is opened
     * only when scanFlag is true.
     */
    @Override
    public void setScanOpenFlag(boolean flag) {
        this.scanFlag = flag;
        if (scanFlag) {
            mScanControl.scanOpen();
        } else {
            mScanControl.scanClose();
        }
    }


    @Override
    public void setNFCOpenFlag(boolean flag) {

    }

    @Override
    public void setRFIDOpenFlag(boolean flag) {
        this.uhfFlag = flag;
        if (uhfFlag) {
        }
    }


    @Override
    public void setIDCARDOpenFlag(boolean flag) {
        this.idcardFlag = flag;
    }

    @Override
    public BaseScanControl getScanControl() {
        return mScanControl;
    }

    /**
     * This getter and the next two return null, so callers must check before use.
     */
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
        return null;
    }

    /**
     * A listener set while scanFlag is false is dropped, and it is not applied when scanning is
     * enabled later.
     */
    @Override
    public void setScanListener(OnScanBackListener listener) {
        if (scanFlag && mScanControl != null) {
            mScanControl.setOnScanBackListener(listener);
        }
    }

    @Override
    public void setIDcardListener(OnIDcardBackListener listener) {

    }

    @Override
    public void setNFCListener(OnNFCBackListener listener) {

    }

    @Override
    public void setLedListener(OnLedBackListener listener) {

    }

}
