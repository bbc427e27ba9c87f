package cn.ixtanix.ticketbusiness.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the user's consent to the privacy rules as a boolean in the app-private "config"
 * preferences; it reads false until setAgreePrivate stores true, and apply writes asynchronously.
 */
public class SpUtils {
    public static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("config",Context.MODE_PRIVATE);
    }

    public static boolean getAgreePrivate(Context context) {
        return getSp(context).getBoolean("agree_private",false);
    }

    public static void setAgreePrivate(Context context,boolean b) {
        getSp(context).edit().putBoolean("agree_private",b).apply();
    }

}
