/*
 * Gives QR code readers a timeout. startCountDown arms or re-arms a Handler timer. When the timer
 * expires it calls the subclass's doWhenReadOvertime and then the listener's onReadOverTime.
 * stopLoopRead cancels it.
 */
package cn.ixtanix.ticket.middleware.control.module;

import android.os.Handler;
import android.util.Log;

public abstract class BaseQrCodeControl extends AbstractModuleControl<String>{

    private static final String TAG = BaseQrCodeControl.class.getSimpleName();

    //读取超时设定值
    private long mOverTimeMillis = 3 * 1000;
    /**
     * Bound to the Looper of the thread that constructs this object, so the timeout runs on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "超时关闭。。。。");
            doWhenReadOvertime();
            if(readListener!=null){
                readListener.onReadOverTime();
            }
        }
    };

    /**
     * 开始倒计时
     */
    protected void startCountDown(){
        // Removing first makes each call restart the timer: with 3000 ms, calls at 0 and 2000 ms
        // fire once, at 5000 ms.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, mOverTimeMillis);
    }

    protected void setOverTimeMillis(long overTimeMillis) {
        this.mOverTimeMillis = overTimeMillis;
    }

    @Override
    public void stopLoopRead() {
        handler.removeCallbacks(runnable);
    }

    public abstract void doWhenReadOvertime();
}
