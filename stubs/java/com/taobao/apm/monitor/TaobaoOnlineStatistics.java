// Stand-in for the APM SDK's statistics switches (not on Maven Central).
package com.taobao.apm.monitor;

public class TaobaoOnlineStatistics {
    public static boolean sTestAppMonitorLog;
}
