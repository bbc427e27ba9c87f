// Stand-in for the motu crash reporter's logger (not on Maven Central): hands to android.util.Log.
package com.alibaba.motu.crashreporter;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("MotuCrashSDK", msg);
    }
}
