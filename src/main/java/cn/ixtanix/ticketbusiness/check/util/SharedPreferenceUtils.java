/*
 * Reads and writes the ticket-check app's settings and session values as key/value pairs in
 * Android SharedPreferences. Most keys live in the "FlutterSharedPreferences" file under a
 * "flutter." prefix, which is the naming Flutter's shared_preferences plugin uses, so that side
 * can see the same values. KEY_INOUT, KEY_LIANXU and PERFORM_OPEN_NUMBERS live in the separate
 * PREFERENCE_NAME file. Each getter/setter pair opens its file on every call and accepts a
 * nullable Context: with a null Context, setters do nothing and getters return "" for strings or
 * true for booleans instead of their normal default. The three login getters take no Context and
 * read through the application held by Globals.
 */
package cn.ixtanix.ticketbusiness.check.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.Globals;

public class SharedPreferenceUtils {
    /**
     * Separate file used only for KEY_INOUT, KEY_LIANXU and PERFORM_OPEN_NUMBERS; reading one of
     * those keys from the Flutter file, or a Flutter key from here, finds nothing.
     */
    public static final String PREFERENCE_NAME = "bussiness_name";
    public static final String KEY_INOUT = "bussiness.inout";
    public static final String KEY_LIANXU = "bussiness.lianxu";
    public static final String _SP_PERFORM_NUM = "flutter._SP_PERFORM_NUM";//sp中保存当前验票场次的key值
    public static final String PERFORM_OPEN_NUMBERS = "open_perform_numbers";//sp中保存当前所有打开的场次
    public static final String _SP_LOGIN_PERMIT = "flutter.sp_login_permit";//sp中用户权限
    public static final String _SP_VALIDATE_NUM = "flutter._SP_VALIDATE_NUM";//sp中已验票数
    public static final String PREFERENCE_FLUTTER_NAME = "FlutterSharedPreferences";
    public static final String SCREEN_HIGH_LIGHT = "flutter.SCREEN_HIGH_LIGHT";//高亮屏幕
    public static final String CHECK_TICKET_SHAKE = "flutter.CHECK_TICKET_SHAKE";//检票震动
    public static final String CHECK_TICKET_VOICE = "flutter.CHECK_TICKET_VOICE";//检票声音
    public static final String CHECK_TICKET_CAMERA = "flutter.CHECK_TICKET_CAMERA";//禁用摄像头
    public static final String KEY_ZIDONGSHOUDONG = "flutter.key_is_validate";//自动手动
    public static final String KEY_DANSHUANGHAO = "flutter.key_ticket_no_type";//单双号
    public static final String KEY_LOGIN_INFO = "flutter.sp_login_accountid";//登录accountid
    public static final String KEY_LOGIN_SUPPLIERID = "flutter.sp_login_supplierid";//登录supplierid
    public static final String KEY_LOGIN_KEY = "flutter.sp_login_Key";//校验key

    /**
     * Returns the stored KEY_DANSHUANGHAO string, or "0" when it was never set. A null Context
     * gives "" rather than "0", so a caller comparing against "0" sees the two cases differently.
     */
    public static String getFlutterDanshuang(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(KEY_DANSHUANGHAO, "0");
        return temp;
    }

    public static void setFlutterDanshuang(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        // commit() writes to disk synchronously on the calling thread, and its boolean success
        // result is dropped; the same holds for every setter here except setLianxu.
        sp.edit().putString(KEY_DANSHUANGHAO, msg).commit();
    }

    /**
     * The value is kept as a string, so the default is the text "true", not a boolean. Callers
     * compare text, and a null Context yields "", which matches neither "true" nor "false".
     */
    public static String getFlutterAuto(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(KEY_ZIDONGSHOUDONG, "true");
        return temp;
    }

    public static void setFlutterAuto(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_ZIDONGSHOUDONG, msg).commit();
    }

    public static String getPerformNum(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(_SP_PERFORM_NUM, "0");
        return temp;
    }

    public static void setPerformNum(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(_SP_PERFORM_NUM, msg).commit();
    }

    /**
     * Stored in PREFERENCE_NAME, unlike the current performance number from getPerformNum, which
     * is in the Flutter file; an absent value reads as "0".
     */
    public static String getOpenPerformNum(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(PERFORM_OPEN_NUMBERS, "0");
        return temp;
    }

    public static void setOpenPerformNum(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(PERFORM_OPEN_NUMBERS, msg).commit();
    }

    public static String getValidateNum(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(_SP_VALIDATE_NUM, "0");
        return temp;
    }

    public static void setValidateNum(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(_SP_VALIDATE_NUM, msg).commit();
    }

    /**
     * There is no fallback value, so an unset permission and a null Context both give "".
     */
    public static String getUserPermit(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(_SP_LOGIN_PERMIT, "");
        return temp;

    }

    public static void setUserPermit(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(_SP_LOGIN_PERMIT, msg).commit();
    }

    /**
     * Defaults to the text "lianxu" when unset.
     */
    public static String getLianxu(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String temp = sp.getString(KEY_LIANXU, "lianxu");
        return temp;
    }

    public static void setLianxu(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // apply() queues the disk write asynchronously, unlike the commit() in the other setters.
        // getLianxu sees the new value in memory at once, but a process death before the write
        // completes can lose it.
        sp.edit().putString(KEY_LIANXU, msg).apply();
    }

    public static String getInout(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to "in" when unset.
        String temp = sp.getString(KEY_INOUT, "in");
        return temp;
    }

    public static void setInout(Context context, String msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_INOUT, msg).commit();
    }

    /**
     * A null Context returns true, the same as the unset default, so the highlight, shake and
     * voice options all read as on when no Context is available.
     */
    public static boolean getScreenHighLight(Context context) {
        if (context == null)
            return true;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        boolean temp = sp.getBoolean(SCREEN_HIGH_LIGHT, true);
        return temp;
    }

    public static void setScreenHighLight(Context context, boolean msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SCREEN_HIGH_LIGHT, msg).commit();
    }

    public static boolean getCheckTicketShake(Context context) {
        if (context == null)
            return true;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        boolean temp = sp.getBoolean(CHECK_TICKET_SHAKE, true);
        return temp;
    }

    public static void setCheckTicketShake(Context context, boolean msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(CHECK_TICKET_SHAKE, msg).commit();
    }

    public static boolean getCheckTicketVoice(Context context) {
        if (context == null)
            return true;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        boolean temp = sp.getBoolean(CHECK_TICKET_VOICE, true);
        return temp;
    }

    public static void setCheckTicketVoice(Context context, boolean msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(CHECK_TICKET_VOICE, msg).commit();
    }

    /**
     * An unset value defaults to false, but a null Context returns true. This is the only boolean
     * getter where those two cases give different answers.
     */
    public static boolean getIdataCamera(Context context) {
        if (context == null)
            return true;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        boolean temp = sp.getBoolean(CHECK_TICKET_CAMERA, false);
        return temp;
    }

    public static void setIdataCamera(Context context, boolean msg) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(CHECK_TICKET_CAMERA, msg).commit();
    }

    /**
     * 获取登录accountid
     */
    public static String getAccountId() {
        // Uses the application from Globals, so no caller Context is needed, but Globals must
        // already hold an application when this is called. Because of the isEmpty check, the
        // result is either the stored id or "" when the id is unset or empty.
        String id = "";
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_LOGIN_INFO, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    /**
     * 获取登录supplierid
     */
    public static String getSupplierId() {
        String id = "";
        // Same lookup as getAccountId, for KEY_LOGIN_SUPPLIERID.
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_LOGIN_SUPPLIERID, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    /**
     * 获取登录校验key
     */
    public static String getLoginKey() {
        String key = "";
        // Same lookup as getAccountId, for KEY_LOGIN_KEY.
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE);
        key = sp.getString(KEY_LOGIN_KEY, "");
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        return "";
    }

}
