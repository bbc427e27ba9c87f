/*
 * Abstract NFC reader whose static settings are shared by all instances; DevicesOperateControl
 * overwrites them from saved preferences, and the initial values here equal its defaults.
 */
package cn.ixtanix.mev.middleware;

import cn.ixtanix.mev.middleware.callback.OnNFCBackListener;

public abstract class BaseNFCControl implements BaseControl {

    public static String curWeidu = "01";
    public static int typeFlag = 1;
    public static int typeOnLine = 0;
    public static int maxTimes = 1;

    OnNFCBackListener mListener;

    public abstract void init();

    public void setOnNFCBackListener(OnNFCBackListener mListener) {
        this.mListener = mListener;
    }
}
