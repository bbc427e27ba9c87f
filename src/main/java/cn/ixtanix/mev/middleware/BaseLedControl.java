/*
 * Abstract LED indicator with connect and disconnect, plus separate start and stop calls for the
 * green (success) and red (error) lights; subclasses report back through mListener, which
 * setOnLedBackListener sets.
 */
package cn.ixtanix.mev.middleware;

import cn.ixtanix.mev.middleware.callback.OnLedBackListener;

public abstract class BaseLedControl implements BaseControl {

    public OnLedBackListener mListener;

    public abstract void init();

    //设置led链接上
    public abstract void connect();

    //设置断开连接
    public abstract void disConnect();

    //显示绿灯
    public abstract void showRight();

    public abstract void stopRight(); //停止显示绿灯

    public abstract void showErroe(); //显示红灯

    public abstract void stopError(); //停止显示红灯

    public void setOnLedBackListener(OnLedBackListener mListener) {
        this.mListener = mListener;
    }
}
