/*
 * Derives a short device code from ANDROID_ID, returning an empty string when the system gives
 * none.
 */
package cn.ixtanix.ticketbusiness.check.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备编号
 */
public class DevicesUtils {

    /**
     * ANDROID_ID 的后 8 位（大写）
     */
    public static String getDeviceShortID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Math.max keeps an id shorter than 8 characters whole; a 16-character id yields its last
        // 8 characters, upper-cased.
        return id.substring(Math.max(0, id.length() - 8)).toUpperCase();
    }
}
