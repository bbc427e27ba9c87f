/*
 * Abstract facade for one handheld terminal: implementations own the scan, NFC, ID-card and LED
 * sub-controls, hand them out through the getters, and route each listener to the matching
 * sub-control. The hosting screen forwards its key events and lifecycle calls (pause, resume,
 * destroy) here, and onDestory is where implementations release the hardware. The open flags
 * toggle individual readers, and each subclass decides what they change.
 */
package cn.ixtanix.mev.middleware;

import android.view.KeyEvent;

import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;
import cn.ixtanix.mev.middleware.callback.OnLedBackListener;
import cn.ixtanix.mev.middleware.callback.OnNFCBackListener;
import cn.ixtanix.mev.middleware.callback.OnScanBackListener;

public abstract class BaseDevicesControl implements BaseControl {

    public abstract void onKeyDown(int keycode, KeyEvent event);

    public abstract void onKeyUp(int keycode, KeyEvent event);

    public abstract void onPause();

    public abstract void onResume();

    //生命周期的销毁
    public abstract void onDestory();

    //点击事件的监听
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    //是否开启扫码
    public abstract void setScanOpenFlag(boolean flag);

    //是否开启nfc
    public abstract void setNFCOpenFlag(boolean flag);

    //是否开启RIFD
    public abstract void setRFIDOpenFlag(boolean flag);

    //是否开启身份证
    public abstract void setIDCARDOpenFlag(boolean flag);

    public abstract BaseScanControl getScanControl();

    public abstract BaseNFCControl getNFCControl();

    public abstract BaseIDcardControl getIdcardControl();

    public abstract BaseLedControl getLedcardControl();

    public abstract void setScanListener(OnScanBackListener listener);

    public abstract void setIDcardListener(OnIDcardBackListener listener);

    public abstract void setNFCListener(OnNFCBackListener listener);

    public abstract void setLedListener(OnLedBackListener listener);

}
