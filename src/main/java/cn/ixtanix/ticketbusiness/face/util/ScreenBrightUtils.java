/*
 * Reads the system screen brightness as a 0 to 1 fraction, overrides brightness for a single
 * activity window, and detects large-screen devices from the configuration's size bits.
 */
package cn.ixtanix.ticketbusiness.face.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightUtils {

    /**
     * 获得当前系统屏幕亮度值, 换算为 0--1
     */
    public static float getScreenBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        int defVal = 0;
        try {
            // The setting is stored as 0 to 255, so dividing by 255 scales it; for example, 128
            // becomes about 0.502.
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
        }
        // When the setting cannot be found, 0 is returned.
        return defVal / 255f;
    }

    /**
     * 设置当前窗口亮度 0--1
     */
    public static void setScreenBrightness(Activity activity, float value) {
        // Changes only this activity window, not the system setting; a negative value such as
        // BRIGHTNESS_OVERRIDE_NONE returns control to the system preference.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }

    public static boolean isPad(Context context) {
        // Masks screenLayout down to its size bits, so both LARGE and XLARGE screens count as a
        // pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
