/*
 * Reports a failure event to the AppMonitor alarm channel under a fixed module and monitor point.
 * Any exception thrown while reporting is printed and kept from reaching the caller.
 */
package cn.ixtanix.ticketbusiness.common.util;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class XFlushUtil {

    private static String MODULE = "damai-android-ticketbusiness";
    private static String MONITOR_POINT = "failureMonitor";

    public static void commit(String arg, String errorCode, String errorMsg) {
        try {
            AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT, arg, errorCode, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
