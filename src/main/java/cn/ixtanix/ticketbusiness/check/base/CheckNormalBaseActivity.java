/*
 * Base FragmentActivity for check screens that must keep the screen lit. onCreate creates the
 * RxManager and inflater, acquires a bright-screen wake lock tagged with getPath(), and starts a
 * screen listener that finishes the activity on screen off. EventBus registration follows onStart
 * and onStop with no exception handling. onDestroy clears subscriptions and releases the lock.
 */
package cn.ixtanix.ticketbusiness.check.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;

import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.rx.RxManager;
import cn.ixtanix.ticketbusiness.face.util.ScreenListenerUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class CheckNormalBaseActivity extends FragmentActivity {
    /**
     * 用于获取上下文
     */
    public Context mContext;

    private PowerManager.WakeLock wakeLock;

    protected LayoutInflater mInflater;

    public RxManager mRxManager;

    private ScreenListenerUtil screenListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRxManager = new RxManager();
        mInflater = getLayoutInflater();
        PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        // getPath() is called during the base onCreate, before the subclass's own onCreate body
        // runs.
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getPath());
        // Acquired with no timeout, so the screen stays bright until onDestroy releases the lock.
        wakeLock.acquire();

        screenListener = new ScreenListenerUtil(this);
        // 屏幕状态监听的监听器
        screenStatusListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Not wrapped in try/catch. A subclass with no @Subscribe methods makes EventBus throw
        // here and stops the start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy (){
        super.onDestroy();
        mRxManager.clear();
        // Releases the lock acquired in onCreate. Each onCreate acquires exactly once, so this one
        // release matches it.
        wakeLock.release();
    }

    /**
     * 订阅受体
     */
    public abstract String getPath();

    public abstract void handleViewClickEvent(ViewClickEvent event);

    private void screenStatusListener() {
        screenListener.begin(new ScreenListenerUtil.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                //解锁
                Log.e("Screen_onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                //屏幕亮屏
                Log.e("Screen_onScreenOn", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                // Finishing on screen off leads to onDestroy, which releases the wake lock.
                finish();
                //息屏的时候结束当前界面
                Log.e("Screen_onScreenOff", "onScreenOff");
            }
        });
    }

}
