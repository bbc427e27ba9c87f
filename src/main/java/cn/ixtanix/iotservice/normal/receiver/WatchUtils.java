/*
 * Watchdog that relaunches apps which stop checking in. addWatchMode, feedWatch and
 * removeWatchMode update two maps keyed by package under the instance lock. After init stores a
 * context, a background thread scans those maps once a minute and posts a restart message for
 * every package not fed in the last 60 seconds. The handler then kills the package's background
 * processes and schedules its stored activity to launch two seconds later. closeWatch stops the
 * scan and clears the context, so restarts need init first.
 */
package cn.ixtanix.iotservice.normal.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.util.HashMap;

/**
 * 看门狗 控制重启APP
 */
public class WatchUtils {
    public static final String TAG = "IotService_WatchUtils";

    /**
     * Created on the first getInstanse call and kept for the life of the process.
     */
    public static WatchUtils mUtils = null;
    Context mContext;
    /**
     * Last feed time per package; add and remove keep its keys in step with modeMaps, which holds
     * the activity to relaunch.
     */
    HashMap<String, Long> timeMaps = new HashMap<String, Long>();
    HashMap<String, WatchMode> modeMaps = new HashMap<String, WatchMode>();
    /**
     * Loop condition for the scan thread; cleared by closeWatch and set again by init.
     */
    boolean isAlive = true;

    private static final int MSG_RESTART_APP = 100;


    /**
     * The scan thread only posts messages, so the kill and relaunch run on the handler's thread
     * and outside the map lock.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESTART_APP) {
                WatchMode mode = (WatchMode) msg.obj;
                String pkgName = mode.pkgName;
                String actName = mode.actName;
                restartApp(pkgName, actName);
            }
        }
    };

    private WatchUtils() {
    }

    public static WatchUtils getInstanse() {
        if (mUtils == null) {
            mUtils = new WatchUtils();
        }
        return mUtils;
    }

    //添加包名
    public synchronized void addWatchMode(WatchMode mode) {
        // Adding a package that is already watched replaces its activity and restarts its timer
        // from now.
        String pkgName = mode.pkgName;
        long newTime = System.currentTimeMillis();
        timeMaps.put(pkgName, newTime);
        modeMaps.put(pkgName, mode);
    }

    //更新时间戳
    public synchronized void feedWatch(String pkgName) {
        // Feeding an unknown package only logs and does not start watching it.
        if (timeMaps.containsKey(pkgName)) {
            long newTime = System.currentTimeMillis();
            timeMaps.put(pkgName, newTime);
        } else {
            LogUtils.log(TAG, "No current pkgName :" + pkgName);
        }
    }

    //去除监控
    public synchronized void removeWatchMode(String pkgName) {
        // Removal happens only when both maps hold the package.
        if (timeMaps.containsKey(pkgName) && modeMaps.containsKey(pkgName)) {
            timeMaps.remove(pkgName);
            modeMaps.remove(pkgName);
        } else {
            LogUtils.log(TAG, "No current pkgName :" + pkgName);
        }
    }

    Thread t;

    /**
     * Must be called before any restart can run, since restartApp needs mContext. Calling it again
     * interrupts the previous scan thread and starts a fresh one.
     */
    public void init(Context mCtx) {

        if (mCtx == null) {
            LogUtils.log(TAG, "context can not be null!!");
            return;
        }

        this.mContext = mCtx;

        if (t != null) {
            t.interrupt();
            t = null;
        }

        isAlive = true;
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isAlive) {
                    //扫描时间并重启应用
                    long timeNow = System.currentTimeMillis();
                    // Holds the same lock as add, feed and remove, so the maps cannot change while
                    // they are being iterated.
                    synchronized (WatchUtils.this) {
                        for (String key : timeMaps.keySet()) {
                            long value = timeMaps.get(key);
                            long timedis = timeNow - value;
                            // Example: last feed at 0 s and a scan at 50 s sees 50000 ms and skips
                            // the package; the next scan at 110 s sees 110000 ms and restarts it,
                            // so a missed feed can take nearly two minutes to act on.
                            if ((timedis > 60 * 1000)) {//最后一次feed已经超过1分钟

                                Message msg = new Message();
                                msg.what = MSG_RESTART_APP;
                                // The timestamp is not reset here, so a package that is never fed
                                // again gets a restart message on every pass until it is fed or
                                // removed.
                                msg.obj = modeMaps.get(key);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    try {
                        // The scan interval equals the 60-second threshold.
                        Thread.sleep(1 * 60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, from init or closeWatch, ends the thread rather than
                        // continuing the loop.
                        return;
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Watched packages stay in the maps, so a later init resumes checking them against their old
     * feed times.
     */
    public void closeWatch() {
        if (t != null) {
            isAlive = false;
            t.interrupt();
            t = null;
        }
        this.mContext = null;
    }

    //重启某一个app
    public void restartApp(String pkgName) {
        // A restart by name relaunches the activity recorded by the last start broadcast for that
        // package.
        if (modeMaps.containsKey(pkgName)) {
            WatchMode mode = modeMaps.get(pkgName);
            String actName = mode.actName;
            restartApp(pkgName, actName);
        } else {
            LogUtils.log(TAG, "No current pkgName :" + pkgName);
        }
    }

    public void restartApp(String pkgName, String actName) {
        // Without a context from init, the restart is skipped with only a log.
        if (mContext == null) {
            LogUtils.log(TAG, "context can not be null!!");
            return;
        }
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The package's background processes are killed first, then a launch is scheduled, so the
        // relaunch happens after the kill.
        activityManager.killBackgroundProcesses(pkgName);
        Intent intent = new Intent();
        intent.setClassName(pkgName, actName);
        // The "msg" extra lets the launched activity see that it was started as a restart.
        intent.putExtra("msg", "restart_app");
        PendingIntent restartIntent = PendingIntent.getActivity(
                mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 2000 ms later on the wall clock; RTC does not wake a sleeping device, so
        // the launch may be delayed until it wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent);
    }

}
