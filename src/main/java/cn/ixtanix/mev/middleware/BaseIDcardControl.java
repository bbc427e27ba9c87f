/*
 * Abstract ID-card reader: subclasses implement init and the opening and closing of the device,
 * and deliver results through the listener stored in mListener.
 */
package cn.ixtanix.mev.middleware;

import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;

public abstract class BaseIDcardControl implements BaseControl {

    public OnIDcardBackListener mListener;

    public abstract void init();

    public abstract void openDevices(); //打开设备

    public abstract void closeDevices(); //关闭设备

    //设置返回的监听
    public void setIdcardBackListener(OnIDcardBackListener listener) {
        mListener = listener;
    }
}
