// Stand-in for the APM SDK (not on Maven Central): no performance data is gathered or sent here.
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class TaobaoApm {
    private static String[] bootPath;

    public static void setBootPath(String[] activities, long bootStartTime) {
        bootPath = activities;
    }

    public static void init(Application application, Context context) {
        if (TaobaoOnlineStatistics.sTestAppMonitorLog) {
            Log.i("TaobaoApm", "boot path " + Arrays.toString(bootPath));
        }
    }
}
