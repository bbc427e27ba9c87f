/*
 * Shared base for reader modules. It keeps the Context passed to onCreate, the read and open
 * listeners, and a dealCallback flag that onResume sets and onPause clears. Subclasses read these
 * protected fields directly. The flag starts false, so anything that checks it stays off until the
 * first onResume.
 */
package cn.ixtanix.ticket.middleware.control.module;

import android.content.Context;
import android.support.annotation.CallSuper;

import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.IReadListener;

public abstract class AbstractModuleControl<T> implements IModuleControl<T> {

    protected Context context;

    private static final String TAG = AbstractModuleControl.class.getSimpleName();

    protected IReadListener<T> readListener;

    protected IOpenModuleListener openModuleListener;

    //是否执行各种callback响应，为了生命周期的同步，回调时可能因为所在activity已经不见了，而出现各种异常，需要有这个标识判断
    protected boolean dealCallback;

    /**
     * Read by BaseUHFControl's loop read to decide whether to beep on each successful read; false
     * by default.
     */
    protected boolean useReadSuccessSound;

    @CallSuper
    @Override
    public void onCreate(Context context) {
        this.context = context;
    }

    @Override
    public void onResume() {
        dealCallback = true;
    }

    @Override
    public void onPause() {
        dealCallback = false;
    }

    @Override
    public void setOnReadListener(IReadListener<T> readListener) {
        this.readListener = readListener;
    }

    @Override
    public void setOnOpenModuleListener(IOpenModuleListener openModuleListener) {
        this.openModuleListener = openModuleListener;
    }


    public boolean isUseReadSuccessSound() {
        return useReadSuccessSound;
    }

    public void setUseReadSuccessSound(boolean useReadSuccessSound) {
        this.useReadSuccessSound = useReadSuccessSound;
    }
}
