/*
 * Flattens an exception's message and stack frames into one string.
 */
package cn.ixtanix.mev.middleware.util;

public class ExceptionUtils {

    /**
     * 将exception中所有的信息以字符串的形式返回
     */
    public static String getExceptionAllinformation(Exception ex) {
        String sOut = "";
        StackTraceElement[] trace = ex.getStackTrace();
        // A null message adds the text null. The first frame follows the message directly, with no
        // line break between them.
        sOut += ex.getMessage();
        for (StackTraceElement s : trace) {
            sOut += "\tat " + s + "\r\n";
        }
        return sOut;
    }
}
