// Stand-in for the Orange config SDK's log switches (not on Maven Central).
package com.taobao.orange.util;

public class OLog {
    public static volatile boolean printLog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    /** Orange's own log lines always go to android.util.Log here. */
    public static void setUseTlog(boolean useTlog) {
    }
}
