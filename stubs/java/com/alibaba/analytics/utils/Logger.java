// Stand-in for the UT analytics SDK's logger (not on Maven Central): hands to android.util.Log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, Throwable t) {
        Log.d(tag, "", t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
