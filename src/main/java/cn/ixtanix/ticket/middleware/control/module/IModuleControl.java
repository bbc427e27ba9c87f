/*
 * Common contract for reader modules: power on and off, single or looped reads, and listener
 * setters. It sits on top of the lifecycle methods from IControl and adds shared status constants.
 */
package cn.ixtanix.ticket.middleware.control.module;

import cn.ixtanix.ticket.middleware.control.IControl;
import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.IReadListener;

public interface IModuleControl<T> extends IControl {
    //开启，只是简单的上电模块
    void openModule();

    //关闭，断电
    void closeModule();

    //单次读卡
    void startRead();

    //循环读卡
    void startLoopRead();

    //停止循环读卡
    void stopLoopRead();

    //读卡设置
    void setOnReadListener(IReadListener<T> readListener);

    //设置开启设置的回调
    void setOnOpenModuleListener(IOpenModuleListener listener);

    //自己模块上下线标志
    int TYPE_ONLINE = 0;
    /**
     * Values overlap across groups: TYPE_UNONLINE and TYPE_IN are both 1, and TYPE_ONLINE and
     * TYPE_OUT are both 0, so a stored int shows its meaning only through the field holding it.
     */
    int TYPE_UNONLINE = 1;

    //上下程类型
    int TYPE_IN = 1;
    int TYPE_OUT = 0;
}
