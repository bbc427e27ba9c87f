/*
 * Stores per-user configuration strings in the PERFENCE_USER_CONFIG SharedPreferences file, keyed
 * either by a caller-supplied name or by the fixed "device_id" key.
 */
package cn.ixtanix.ticketbusiness.check.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:SharedPreferences操作
 */

public class SpUtils {

    public static final String PERFENCE_USER_CONFIG = "PERFENCE_USER_CONFIG";

    /**
     * Reads whatever key spName names, returning "" when it is unset or when the Context is null.
     */
    public static String getLogsPath(Context context, String spName) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_USER_CONFIG, Context.MODE_PRIVATE);
        String temp = sp.getString(spName, "");
        return temp;
    }

    public static void setLogsPath(Context context, String spName, String data) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_USER_CONFIG, Context.MODE_PRIVATE);
        sp.edit().putString(spName, data).commit();
    }

    //DeviceID
    public static void setDeviceId(Context context, String deviceId) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PERFENCE_USER_CONFIG, Context.MODE_PRIVATE);
            // apply() writes asynchronously, unlike the commit() in setLogsPath.
            sharedPreferences.edit().putString("device_id", deviceId).apply();
        }
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERFENCE_USER_CONFIG, Context.MODE_PRIVATE);
        // Returns null when no id is stored but "" for a null Context, so callers must handle
        // both.
        return sharedPreferences.getString("device_id", null);
    }
}
