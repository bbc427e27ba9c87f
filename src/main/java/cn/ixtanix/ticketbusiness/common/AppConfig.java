/*
 * Central static settings, read through the Application held by Globals, so that must be set
 * before any method runs. Release builds always use the online env and release app key; debug
 * builds pick the env from a preference and the debug key.
 */
package cn.ixtanix.ticketbusiness.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.ixtanix.ticketbusiness.R;

/**
 * App-wide settings. The env ordinal (0 online, 1 prepare, 2 test) is the env code that Orange and
 * the Flutter side get; debug builds take it from the env-setting page's preference.
 */
public class AppConfig {

    public enum EnvMode {
        online, prepare, test
    }

    /**
     * Kept only in memory and starts as true, so a value set here is lost when the process
     * restarts.
     */
    private static boolean sIsUtEnabled = true;

    private static Application app() {
        return Globals.getInstance().getApplication();
    }

    public static EnvMode getEnv() {
        // A non-debuggable build never reads the preference, so a leftover env setting cannot move
        // it off online.
        if (!isDebugable()) {
            return EnvMode.online;
        }
        String env = app().getSharedPreferences("env_setting", Context.MODE_PRIVATE).getString("env", "0");
        for (EnvMode mode : EnvMode.values()) {
            // Matches the stored text against each ordinal, so "2" gives test; a value with no
            // matching ordinal falls back to online.
            if (String.valueOf(mode.ordinal()).equals(env)) {
                return mode;
            }
        }
        return EnvMode.online;
    }

    public static String getAppKey() {
        // Chooses between the two app keys by the same debuggable flag that getEnv uses.
        return app().getString(isDebugable() ? R.string.appkey_debug : R.string.appkey_release);
    }

    public static String getTtid() {
        return app().getString(R.string.ttid);
    }

    public static String getVersion() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebugable() {
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getIsUtEnabled() {
        return sIsUtEnabled;
    }

    public static void setIsUtEnabled(boolean isUtEnabled) {
        sIsUtEnabled = isUtEnabled;
    }
}
