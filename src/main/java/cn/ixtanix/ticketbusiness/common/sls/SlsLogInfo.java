/*
 * Records app events through SlsUtil and mirrors each one to logcat under Tag. Each method stamps
 * its record with an event code, such as 1001 for page resume, 1002 for pause, 1101 for buttons
 * and 1102 for network calls. Map parameters are flattened to one string by map2String. Network
 * calls whose api is in the static list are also logged under code 5001 through mevGuard.
 */
package cn.ixtanix.ticketbusiness.common.sls;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlsLogInfo {

    public static final String Tag = "SlsLogInfo";
    /**
     * This is a shared mutable list, filled once in the static block and read by isGuardReport to
     * select which APIs get the extra 5001 record.
     */
    public static List<String> list = new ArrayList<>();

    static {
        list.add("mtop.damai.mev.validate.app.setting.getAllValidPerformList");
        list.add("mtop.damai.mev.validate.app.setting.getValidateRuleDetail");
        list.add("mtop.damai.mev.validate.app.validate.validateQrCodeTicket");
        list.add("mtop.damai.mev.validate.app.validate.searchTicketList");
        list.add("mtop.damai.mev.validate.app.validate.validateQueryTicket");
    }

    public static void logString(String msg) {
        Log.i(Tag, "1019logstring");
        SlsUtil.log(msg);
    }

    public static void logMap(Map<String, String> parmas) {
        Log.i(Tag, "1019logmap");
        SlsUtil.log(map2String(parmas));
    }

    public static void pageResume(String pageName) {
        Log.i(Tag, "1001" + pageName);
        SlsUtil.log("1001", "onResume", pageName);
    }

    public static void pagePauseTime(String pageName, String useTime) {
        Log.i(Tag, "1002" + pageName + useTime);
        // The page name and duration are joined with # into a single message, e.g. "Home" and
        // "1200" give Home#1200.
        SlsUtil.log("1002", "onPause", pageName + "#" + useTime);
    }

    public static void pageBtnEvent(String pageName, String btnName, Map<String, String> parmas) {
        Log.i(Tag, "1101" + pageName + btnName + map2String(parmas));
        SlsUtil.log("1101", pageName + "#" + btnName, map2String(parmas));
    }

    /**
     * parmas must not be null here, because get is called on it directly at the guard check.
     */
    public static void mtopEvent(Map<String, String> parmas) {
        Log.i(Tag, "1102" + map2String(parmas));
        SlsUtil.log("1102", "mtop", map2String(parmas));
        // Matching APIs produce two records: the 1102 record above, and a 5001 record with an
        // empty trace.
        if (isGuardReport(parmas.get("api"))) {
            mevGuard("", parmas);
        }
    }

    public static void warnEvent(Map<String, String> parmas) {
        Log.i(Tag, "2001" + map2String(parmas));
        SlsUtil.log("2001", "Warning", map2String(parmas));
    }

    public static void ticketResult(Map<String, String> parmas) {
        Log.i(Tag, "3001" + map2String(parmas));
        SlsUtil.log("3001", "ticketResult", map2String(parmas));
    }

    public static void crash(Map<String, String> parmas) {
        Log.i(Tag, "4001" + map2String(parmas));
        SlsUtil.log("4001", "mev_guard", map2String(parmas));
    }

    public static void mevGuard(String trace, Map<String, String> parmas) {
        Log.i(Tag, "5001" + map2String(parmas));
        SlsUtil.log("5001", "mev_guard", trace, map2String(parmas));
    }

    /**
     * A null api returns false without consulting the list.
     */
    public static boolean isGuardReport(String api) {
        boolean isGuard = false;
        if (api != null) {
            isGuard = list.contains(api);
        }
        return isGuard;
    }

    /**
     * Joins the entries as key:value pairs separated by <->, in the map's key iteration order. For
     * example, {a=1, b=2} gives a:1<->b:2.
     */
    public static String map2String(Map<String, String> parmas) {
        String string = "";
        if (parmas != null && parmas.size() > 0) {
            for (String key : parmas.keySet()) {
                string = string + key + ":" + parmas.get(key) + "<->";
            }
        }
        // This strips the trailing three-character <-> separator left by the loop.
        if (!TextUtils.isEmpty(string) && string.length() > 3) {
            string = string.substring(0, string.length() - 3);
        }
        // A null or empty map leaves the string empty, and that becomes the literal word empty.
        if (TextUtils.isEmpty(string)) {
            string = "empty";
        }
        return string;
    }

}
