/*
 * Formats times as strings: one method turns an epoch-millisecond string into month-day time in a
 * fixed GMT+8 zone, and the other stamps the current time.
 */
package cn.ixtanix.ticketbusiness.face.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Zone ID passed to TimeZone.getTimeZone, so formatted times do not depend on the device's
     * time zone.
     */
    private static final String GMT = "GMT+8";

    public static String str2MDHMS(String strDate) {
        String strUpdateTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
            TimeZone China8 = TimeZone.getTimeZone(GMT);
            sdf.setTimeZone(China8);
            // The input must be epoch milliseconds as decimal text. For example, "0" gives "01-01
            // 08:00:00". Null or non-numeric input is swallowed and returns an empty string.
            Date lastUpdateTime = new Date(Long.parseLong(strDate));
            strUpdateTime = sdf.format(lastUpdateTime);
        } catch (Exception ex) {
        }
        return strUpdateTime;
    }

    /**
     * 获取当前时间
     * @return
     */
    public static String getCurrentTime() {
        // Uses the device's default time zone and gives 14 digits, year first down to seconds.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
         Date curDate = new Date(System.currentTimeMillis());//获取当前时间
         String str = formatter.format(curDate);
         return str;
    }

}
