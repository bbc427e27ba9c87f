// Stand-in for the szyd SDK's log helper.
package com.szyd.util;

import android.util.Log;

public class MLog {

    public static void e(String msg) {
        Log.e("szyd", String.valueOf(msg));
    }
}
