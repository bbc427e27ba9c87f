/*
 * Static accessors for the app's persisted settings, all backed by SharedPreferences of the
 * application held in Globals. putString, getString and getSwitchHost use the default preferences
 * in mPreferences, which are fetched in the static initializer and fetched again on demand if no
 * application was set at that time. The other accessors open a named preferences file on every
 * call, either through the private getSharedPreferences helper or straight from the application
 * context. Every write uses commit(), so it is written synchronously on the calling thread.
 */
package cn.ixtanix.ticketbusiness.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.util.DamaiCryptUtil;

public class DamaiShareperfence implements ShareperfenceConstants {

    /**
     * Default preferences; they stay null until Globals has an application, and each accessor that
     * uses them retries init first.
     */
    private static SharedPreferences mPreferences;

    static {
        // Runs when the class is first used; if Globals has no application yet, mPreferences stays
        // null and later calls retry.
        init();
    }

    private static void init() {
        if (Globals.getInstance().getApplication() != null) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(Globals
                    .getInstance().getApplication().getApplicationContext());
        }
    }

    public static void putString(String key, String value) {
        if (mPreferences == null) {
            init();
        }
        // When the preferences are still unavailable, the write is skipped without any error.
        if (mPreferences != null) {
            mPreferences.edit().putString(key, value).commit();
        }
    }

    public static String getString(String key) {
        if (mPreferences == null) {
            init();
        }
        // Returns "" both for a missing key and when the preferences are unavailable.
        return mPreferences != null ? mPreferences.getString(key, "") : "";
    }

    public static String getSwitchHost() {
        if (mPreferences == null) {
            init();
        }
        // The default for switch_release is "" in a debuggable build running in the test
        // environment and "true" otherwise. For example, a release build with nothing stored
        // returns "true"; with no preferences at all the result is "".
        return mPreferences != null ? ((AppConfig.isDebugable() && AppConfig
                .getEnv() == AppConfig.EnvMode.test) ? mPreferences.getString(
                "switch_release", "") : mPreferences.getString("switch_release",
                "true")
        ) : "";
    }

    /**
     * return login state,return net toke if isLogin
     */
    public static String getLoginKey() {
        // Login data lives in the user_shareprefence file, separate from the default preferences
        // that getString reads.
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        return sre.getString("havana_loginkey", "");
    }


    public static boolean isLogin() {
        // True only when a non-empty login key is stored, so a key that was never set reads as
        // logged out.
        return !TextUtils.isEmpty(getLoginKey());
    }

    public static void setLoginKey(String loginKey) {
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putString("havana_loginkey", loginKey).commit();
    }

    public static String getUserCode() {
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        return sre.getString("dm_usercode", "");
    }

    public static void setUserCode(String usercode) {
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putString("dm_usercode", usercode).commit();
    }

    public static String getUserSecurityKey() {
        // This value uses its own file, whose name is the same as its key.
        SharedPreferences sre = getSharedPreferences("damai_cn_user",
                Context.MODE_PRIVATE);
        return sre.getString("damai_cn_user", "");
    }

    public static void setUserSecurityKey(String usercode) {
        SharedPreferences sre = getSharedPreferences("damai_cn_user",
                Context.MODE_PRIVATE);
        sre.edit().putString("damai_cn_user", usercode).commit();
    }

    public static void remove(String key) {
        // Removes the key only from user_shareprefence, not from the default preferences written
        // by putString.
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().remove(key).commit();
    }

    public static void setLoginMobile(String mobile) {
        String _key = mobile;
        // A null or empty number is stored unchanged; any other value is stored as the output of
        // DamaiCryptUtil.encryptDESede.
        if (!TextUtils.isEmpty(_key)) {
            _key = DamaiCryptUtil.encryptDESede(_key);
        }
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putString("mobile", _key).commit();
    }

    public static String getLoginMobile() {
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        String decode_mobile = sre.getString("mobile", "");
        // Only a non-empty stored value goes through DamaiCryptUtil.desedeDESede, so the empty
        // default is returned as is.
        if (!TextUtils.isEmpty(decode_mobile)) {
            decode_mobile = DamaiCryptUtil.desedeDESede(decode_mobile);
        }
        return decode_mobile;
    }

    public static Boolean getCommonSecurity() {
        SharedPreferences sp = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        // Reads as true when the flag has never been set.
        return sp.getBoolean("commonSecurity", true);
    }

    public static void setCommonSecurity(boolean is) {
        SharedPreferences sre = getSharedPreferences("user_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putBoolean("commonSecurity", is).commit();
    }

    public static boolean isShortCut() {
        SharedPreferences sp = getSharedPreferences("short_cut_shareprefence",
                Context.MODE_PRIVATE);
        return sp.getBoolean("short_cut", false);
    }

    public static void setShortCut(boolean is) {
        SharedPreferences sre = getSharedPreferences("short_cut_shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putBoolean("short_cut", is).commit();
    }

    public static String getLocationInfo() {
        SharedPreferences sp = getSharedPreferences("current.city.shareprefence",
                Context.MODE_PRIVATE);
        // Returns null rather than "" when no city has been stored.
        return sp.getString("city_id", null);
    }

    public static void setLocationInfo(String city_id) {
        SharedPreferences sre = getSharedPreferences("current.city.shareprefence",
                Context.MODE_PRIVATE);
        sre.edit().putString("city_id", city_id).commit();
    }

    public static void setIsFirstLaunchApp(boolean is) {
        SharedPreferences sre = getSharedPreferences("first_launch",
                Context.MODE_PRIVATE);
        sre.edit().putBoolean("is_first_launch", is).commit();
    }

    public static boolean getIsFirstLaunchApp() {
        SharedPreferences sp = getSharedPreferences("first_launch",
                Context.MODE_PRIVATE);
        // Stays true until setIsFirstLaunchApp(false) is stored, so a fresh install reads as a
        // first launch.
        return sp.getBoolean("is_first_launch", true);
    }

    public static void setIsShowSplashPage(boolean is) {
        SharedPreferences sre = getSharedPreferences("first_launch",
                Context.MODE_PRIVATE);
        // Shares the first_launch file with the first-launch flag, under a separate key.
        sre.edit().putBoolean("is_show_splash_page", is).commit();
    }

    public static boolean getIsShowSplashPage() {
        SharedPreferences sp = getSharedPreferences("first_launch",
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_show_splash_page", true);
    }

    public static boolean getMtopCheck() {
        // The MTOP and LIGHT_ON accessors skip the helper and read the application context
        // directly, so Globals must already hold an application.
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sp = c.getSharedPreferences("MTOP_CONFIG", Context.MODE_PRIVATE);
        return sp.getBoolean("mtop_check", true);
    }

    public static void setMtopCheck(boolean is) {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sre = c.getSharedPreferences("MTOP_CONFIG", Context.MODE_PRIVATE);
        sre.edit().putBoolean("mtop_check", is).commit();
    }

    public static boolean getMtopProtocolCheck() {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sp = c.getSharedPreferences("MTOP_SWITCH_PROTOCOL_CONFIG", Context.MODE_PRIVATE);
        // Reads as false unless it has been enabled explicitly.
        return sp.getBoolean("mtop_protocol_check", false);
    }

    public static void setMtopProtocolCheck(boolean is) {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sre = c.getSharedPreferences("MTOP_SWITCH_PROTOCOL_CONFIG", Context.MODE_PRIVATE);
        sre.edit().putBoolean("mtop_protocol_check", is).commit();
    }

    public static void setMtopProjectTag(boolean is) {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sre = c.getSharedPreferences("MTOP_SWITCH_PROJECT_TAG_CONFIG", Context.MODE_PRIVATE);
        // Writes the boolean that getMtopProjectTagCheck reads; the tag string itself is written
        // by setCustomMtopProjectTag and read by getMtopProjectTag.
        sre.edit().putBoolean("mtop_project_tag_check", is).commit();
    }

    public static boolean getMtopProjectTagCheck() {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sp = c.getSharedPreferences("MTOP_SWITCH_PROJECT_TAG_CONFIG", Context.MODE_PRIVATE);
        return sp.getBoolean("mtop_project_tag_check", false);
    }

    public static String getMtopProjectTag() {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sp = c.getSharedPreferences("MTOP_PROJECT", Context.MODE_PRIVATE);
        return sp.getString("MTOP_PROJECT", "");
    }

    public static void setCustomMtopProjectTag(String is) {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sre = c.getSharedPreferences("MTOP_PROJECT", Context.MODE_PRIVATE);
        sre.edit().putString("MTOP_PROJECT", is).commit();
    }

    private static SharedPreferences getSharedPreferences(String sharedPreferenceName, int mode) {
        // Opens a named preferences file, mapping a null name to "error". It falls back to the
        // application itself when the application context is null, and needs Globals to hold an
        // application before it is called.
        if (sharedPreferenceName == null) {
            sharedPreferenceName = "error";
        }
        return Globals.getInstance().getApplication().getApplicationContext() != null ? Globals
                .getInstance().getApplication().getApplicationContext()
                .getSharedPreferences(
                        sharedPreferenceName,
                        mode) : Globals
                .getInstance().getApplication()
                .getSharedPreferences(
                        sharedPreferenceName,
                        mode);
    }

    public static boolean getLightOn() {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sp = c.getSharedPreferences("LIGHT_ON", Context.MODE_PRIVATE);
        // Reads as false when the flag has never been set.
        return sp.getBoolean("LIGHT_ON", false);
    }

    public static void setLightOn(boolean is) {
        Context c = Globals.getInstance().getApplication()
                .getApplicationContext();
        SharedPreferences sre = c.getSharedPreferences("LIGHT_ON", Context.MODE_PRIVATE);
        sre.edit().putBoolean("LIGHT_ON", is).commit();
    }
}
