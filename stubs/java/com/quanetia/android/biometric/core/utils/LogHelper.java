// Stand-in for the ID-card SDK's log helper: android.util.Log at debug level, tag "IDCardReader".
package com.quanetia.android.biometric.core.utils;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "IDCardReader";

    public static int getLevel() {
        return Log.DEBUG;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
