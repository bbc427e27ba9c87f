/*
 * Filters face-verification timings and forwards them, along with battery-drain samples, to a
 * FaceStatusAppMonitor built for the given metric type. Timings above five minutes (5 × 60 × 1000
 * = 300000 ms) are dropped silently, while battery samples are passed on without any filter.
 */
package cn.ixtanix.ticketbusiness.face.util;

/**
 * 埋点辅助类
 */

public class AppMonitorUtil {
    //报警阈值
    private static final long LIMITED_TIME = 5 * 60 * 1000L;

    private String face_verify_net = "face_verify_net_time";
    private String face_verify_total = "face_verify_total_time";
    private String face_verify_battery_consume="face_verify_battery_consume";
    private FaceStatusAppMonitor appMonitor;
    public AppMonitorUtil(int UT_type) {
        appMonitor = new FaceStatusAppMonitor(UT_type);
    }
    public void setNetVerifyTime(long time){
        // The bound is inclusive, so exactly 300000 ms is still reported and 300001 ms is not.
        if (time<=LIMITED_TIME){
            appMonitor.FaceStatusTime(face_verify_net,time);
        }
    }
    public void setVerifyTime(long time){
        if (time<=LIMITED_TIME){
            appMonitor.FaceStatusTime(face_verify_total,time);
        }
    }
    public void setVerifyBatteryConsume(int batteryConsume,long loadTime){
        appMonitor.FaceBatteryStatus(face_verify_battery_consume,batteryConsume,loadTime);
    }
}
