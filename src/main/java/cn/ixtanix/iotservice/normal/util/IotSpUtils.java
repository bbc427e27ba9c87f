/*
 * Stores and reads IoT configuration strings in one private SharedPreferences file named by
 * PERFENCE_NAME. The name, app key and secret are saved under keys prefixed with the current
 * environment string from getGroupEnv. Each environment therefore keeps its own set, and
 * setGroupEnv switches which set later reads and writes see. Device id, app version and restart
 * info use fixed keys shared by all environments. Every getter returns "" when its key is absent,
 * and every setter writes synchronously with commit().
 */
package cn.ixtanix.iotservice.normal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class IotSpUtils {
    public final static String PERFENCE_NAME = "PERFENCE_NAME_IOTDATA";
    public final static String IOT_NAME = "IOT_NAME";
    public final static String IOT_APPKEY = "IOT_APPKEY";
    public final static String IOT_SECRET = "IOT_SECRET";
    public final static String DEVICE_ID = "DEVICE_ID";
    public final static String APP_VERSION = "APP_VERSION";
    /**
     * Environment values stored under ENV_NAME; the chosen string itself becomes the key prefix
     * for the per-environment entries.
     */
    public final static String ENV_LOCAL = "env_local";
    public final static String ENV_CLOUD_DAILY = "env_aliyun_daily";
    public final static String ENV_CLOUD_NORMAL = "env_aliyun_normal";
    public final static String ENV_NAME = "env_name";

    public static void setGroupEnv(Context context, String env) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(ENV_NAME, env).commit();
    }


    /**
     * Falls back to ENV_CLOUD_NORMAL when nothing has been stored, so a fresh install reads and
     * writes the normal-cloud credential set.
     */
    public static String getGroupEnv(Context context) {
        return context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE).getString(ENV_NAME, ENV_CLOUD_NORMAL);
    }

    public static String getIotName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE);
        // The key is the environment plus IOT_NAME, e.g. "env_aliyun_daily" + "IOT_NAME" gives
        // "env_aliyun_dailyIOT_NAME"; an absent key yields "".
        return sp.getString(getGroupEnv(context) + IOT_NAME, "");
    }

    public static void setIotName(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        // Writes under the prefix of whichever environment is active now, so call setGroupEnv
        // first when storing credentials for a different environment.
        sp.edit().putString(getGroupEnv(context) + IOT_NAME, user).commit();
    }


    public static String getIotAppKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(getGroupEnv(context) + IOT_APPKEY, "");
    }

    public static void setIotAppKey(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(getGroupEnv(context) + IOT_APPKEY, user).commit();
    }

    public static String getIotSecret(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(getGroupEnv(context) + IOT_SECRET, "");
    }

    public static void setIotSecret(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(getGroupEnv(context) + IOT_SECRET, user).commit();
    }

    public static  String getDeviceId(Context context) {
        // Not environment-prefixed, so one device id is kept across all environments.
        return context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE).getString(DEVICE_ID,"");
    }

    public static void setDeviceId(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(DEVICE_ID, user).commit();
    }

    public static String getAppversion(Context context) {
        return context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE).getString(APP_VERSION,"");
    }

    public static void setAppversion(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(APP_VERSION, user).commit();
    }


    public static String getRestartInfo(Context context) {
        // Uses the literal key "restartInfo" rather than a constant; keep getter and setter in
        // step if it is renamed.
        return context.getSharedPreferences(PERFENCE_NAME, Context.MODE_PRIVATE).getString("restartInfo","");
    }

    public static void setRestartInfo(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences(PERFENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString("restartInfo", data).commit();
    }

}
