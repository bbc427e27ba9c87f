/*
 * Tracks whether the whole app is in the foreground or background from activity resume and pause
 * callbacks, and notifies registered listeners. A pause schedules a check CHECK_DELAY ms later on
 * a Handler, and a resume cancels it. Background is declared only if no activity has resumed by
 * then, so moving between activities (one pauses, the next resumes) fires no false transition. One
 * instance is created and registered with the Application by init or a parameterised getInstance;
 * the no-argument getInstance throws until that has happened.
 */
package cn.ixtanix.ticketbusiness.popcorn.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DM客户端前后台关联类
 */
public class TicketAppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = TicketAppLifecycle.class.getName();
    private static final long CHECK_DELAY = 500; //单位ms

    private static TicketAppLifecycle sInstance;
    public static TicketAppLifecycle init(Application app) {
        if (null == sInstance) {
            sInstance = new TicketAppLifecycle();
            app.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static TicketAppLifecycle getInstance(Application app) {
        if (null == sInstance) {
            init(app);
        }
        return sInstance;
    }

    /**
     * Only a Context is given here, so its application context must be an Application for
     * callbacks to be registered; otherwise an IllegalStateException is thrown.
     */
    public static TicketAppLifecycle getInstance(Context ctx) {
        if (null == sInstance) {
            Context appCtx = ctx.getApplicationContext();
            if (appCtx instanceof Application) {
                init((Application) appCtx);
            } else {
                throw new IllegalStateException("Foreground is not initialised and " +
                        "cannot obtain the Application object");
            }
        }
        return sInstance;
    }

    public static TicketAppLifecycle getInstance() {
        if (null == sInstance) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return sInstance;
    }

    /**
     * mForeground is the state reported to callers; mPaused records whether the most recent
     * callback was a pause.
     */
    private boolean mForeground = false;

    private boolean mPaused = true;

    /**
     * Bound to the Looper of the thread that constructs the instance; the delayed check runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Copy-on-write lets a listener register or unregister from inside a callback without
     * disturbing the iteration in progress.
     */
    private List<TicketAppLifecycleListener> mListeners = new CopyOnWriteArrayList<>();

    private Runnable mCheckTask;

    public boolean isForeground() {
        return mForeground;
    }

    public boolean isBackground() {
        return !mForeground;
    }

    public void registerLifecycleListener(TicketAppLifecycleListener listener) {
        mListeners.add(listener);
    }

    public void unregisterLifecycleListener(TicketAppLifecycleListener listener) {
        mListeners.remove(listener);
    }

    private void onForeground() {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;
        // Cancelling the pending check means a pause followed by a resume within CHECK_DELAY never
        // reports background.
        if (null != mCheckTask) {
            mHandler.removeCallbacks(mCheckTask);
        }
        //从后台切换到前台
        if (wasBackground) {
            Log.d(TAG, "went foreground");
            for (TicketAppLifecycleListener l : mListeners) {
                // Listener exceptions are logged and swallowed, so one failing listener does not
                // stop the rest from being notified.
                try {
                    l.foreground();
                } catch (Exception exc) {
                    Log.d(TAG, "TicketAppLifecycleListener threw exception!", exc);
                }
            }
        } else {
            Log.d(TAG, "still foreground");
        }
    }

    private void onBackground() {
        mPaused = true;
        // Each pause replaces any earlier pending check; e.g. pause at 0 ms, resume at 200 ms
        // (cancelled), pause at 300 ms runs the check at 800 ms.
        if (null != mCheckTask) {
            mHandler.removeCallbacks(mCheckTask);
        }

        mHandler.postDelayed(mCheckTask = new Runnable() {
            @Override
            public void run() {
                //在指定时间后，mForeground状态仍然为true并且mPause也为true，则认为已进入后台
                if (mForeground && mPaused) {
                    mForeground = false;
                    Log.d(TAG, "went background");
                    for (TicketAppLifecycleListener l : mListeners) {
                        try {
                            l.background();
                        } catch (Exception exc) {
                            Log.d(TAG, "TicketAppLifecycleListener threw exception!", exc);
                        }
                    }
                } else {
                    Log.d(TAG, "still foreground");
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface TicketAppLifecycleListener {
        void foreground();

        void background();
    }
}
