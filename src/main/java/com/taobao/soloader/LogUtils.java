/*
 * Logging helpers: info, debug and error messages always go to TLog, and info and debug messages
 * are also written to logcat when ConfigManager reports the app as debuggable.
 */
package com.taobao.soloader;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class LogUtils {
    public static final String TAG = "SoLoader";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ConfigManager.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
        TLog.logi(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ConfigManager.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
        TLog.logd(tag, msg);
    }

    /**
     * Logs the full stack trace text as an error under the default tag.
     */
    public static void throwAble(Throwable e) {
        e(SoLoaderUtils.getStackTrace(e));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        TLog.loge(tag, msg);
    }

    /**
     * Always writes to logcat, whatever the debug state, and not to TLog.
     */
    public static void log_test(String message) {
        Log.d("SoLoader", message);
    }
}
