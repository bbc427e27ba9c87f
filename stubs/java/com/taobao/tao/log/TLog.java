// Stand-in for the TLog SDK (not on Maven Central): hands each line at or above the set level to android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logd(String tag, String msg) {
        if (TLogInitializer.level.compareTo(LogLevel.D) <= 0) {
            Log.d(tag, msg);
        }
    }

    public static void logi(String tag, String msg) {
        if (TLogInitializer.level.compareTo(LogLevel.I) <= 0) {
            Log.i(tag, msg);
        }
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
