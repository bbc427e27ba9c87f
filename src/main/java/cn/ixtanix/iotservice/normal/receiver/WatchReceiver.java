/*
 * Broadcast entry point for the app watchdog: apps send start, feed, close or restart actions, and
 * each is forwarded to the WatchUtils singleton. Every action is keyed by the intent's explicit
 * target package. Only start also needs the splash activity extra, which is what a later restart
 * launches.
 */
package cn.ixtanix.iotservice.normal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixtanix.iotservice.normal.util.LogUtils;

public class WatchReceiver extends BroadcastReceiver {
    public static final String TAG = "IotService_WatchUtils";

    public static final String ACTION_START = "cn.ixtanix.iotdevice.startwatch";
    public static final String ACTION_FEED = "cn.ixtanix.iotdevice.feedwatch";
    public static final String ACTION_CLOSE = "cn.ixtanix.iotdevice.closewatch";

    public static final String ACTION_RESTARTAPP = "cn.ixtanix.iotdevice.restartapp";

    public static final String KEY_PACKAGE = "package";//包名
    public static final String KEY_SPLASHACTIVITY = "splashactivity";//需要重启APP闪屏界面的类名

    //1. StartWatch(Activity) 2. 定时 FeedWatch(Activity) 3. CloseWatch
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The package comes from intent.getPackage(), so a sender must set it explicitly; a
        // broadcast without it is handled under a null key.
        String pkgName = intent.getPackage();

        if (action.equals(ACTION_START)) {
            Bundle bundle = intent.getExtras();
            // A start without the splash activity class is dropped, because a restart would have
            // nothing to launch.
            if (bundle == null || !bundle.containsKey(KEY_SPLASHACTIVITY)) {
                LogUtils.log(TAG, "StartWatch must contain " + KEY_SPLASHACTIVITY + "!!");
                return;
            }
            String actName = bundle.getString(KEY_SPLASHACTIVITY);

            WatchMode mode = new WatchMode();
            mode.pkgName = pkgName;
            mode.actName = actName;
            LogUtils.log(TAG, "收到广播" + action + "/" + pkgName + "/" + actName);
            WatchUtils.getInstanse().addWatchMode(mode);
        } else if (action.equals(ACTION_FEED)) {
            // Feed, close and restart need only the package; WatchUtils logs and ignores packages
            // it is not watching.
            WatchUtils.getInstanse().feedWatch(pkgName);
        } else if (action.equals(ACTION_CLOSE)) {
            WatchUtils.getInstanse().removeWatchMode(pkgName);
        } else if (action.equals(ACTION_RESTARTAPP)) {
            WatchUtils.getInstanse().restartApp(pkgName);
        }
    }
}
