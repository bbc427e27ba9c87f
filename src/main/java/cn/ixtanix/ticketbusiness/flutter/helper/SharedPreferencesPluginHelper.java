/*
 * Reads and writes values in the app's private "FlutterSharedPreferences" preference file through
 * one shared instance. Each call reaches the file again through the application context held by
 * Globals. Nothing is cached, so every getter and setter goes straight to the stored value.
 */
package cn.ixtanix.ticketbusiness.flutter.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixtanix.ticketbusiness.common.Globals;

/**
 * fliutter 操作sp key，用于辅助
 */
public class SharedPreferencesPluginHelper {

    private static final String SHARED_PREFERENCES_NAME="FlutterSharedPreferences";
    private static final String DAMAI_SSID="flutter.sp_login_ssid";
    private static final String SCREEN_HIGH_LIGHT = "flutter.SCREEN_HIGH_LIGHT";

    private static final SharedPreferencesPluginHelper ourInstance = new SharedPreferencesPluginHelper();

    public static SharedPreferencesPluginHelper getInstance() {
        return ourInstance;
    }

    private SharedPreferencesPluginHelper() {
    }

    public String getDamaiSsid() {
        // Returns the empty string when no ssid has been stored yet.
        String result = Globals.getInstance().getApplication().getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE).getString(DAMAI_SSID,"");
        return result;
    }

    public void setDamaiSsid(String  ssid) {
        SharedPreferences sp = Globals.getInstance().getApplication().getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
        // commit() writes synchronously, so a getDamaiSsid call made right after this one sees the
        // new value.
        sp.edit().putString(DAMAI_SSID,ssid).commit();
    }

    public boolean isScreenOn() {
        // Defaults to false when the key is absent. This class has no setter for this flag, so the
        // value must be written elsewhere.
        boolean result = Globals.getInstance().getApplication().getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean(SCREEN_HIGH_LIGHT,false);
        return result;
    }
}
