/*
 * Formats epoch milliseconds as local date-time text to the millisecond.
 */
package cn.ixtanix.mev.middleware.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MwTimeUtil {
    public static String getFormatCurrentTimeString(long timeLong){
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // default time zone applies.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(new Date(timeLong));
    }
}
