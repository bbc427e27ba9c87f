/*
 * Null-tolerant helpers: an empty check, a list size that treats null as 0, and a local timestamp
 * string.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int getListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the current time in the default time zone: a four-digit year, dot-separated month
     * and day, then 24-hour time to the second.
     */
    public static String getStringDateMs() {
        Date currentTime = new Date();
        // A new formatter is made on every call because SimpleDateFormat keeps state and can't be
        // shared across threads; MM is the month and HH the hour from 00 to 23.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return formatter.format(currentTime);
    }
}
