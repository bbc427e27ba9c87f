/*
 * Cuts str to its first maxLength characters, returning it unchanged when short enough.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

public class WebViewUtil {

    public static String subStr(String str, int maxLength) {
        return str.length() > maxLength ? str.substring(0, maxLength) : str;
    }
}
