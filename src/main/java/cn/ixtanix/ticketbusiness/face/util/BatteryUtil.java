/*
 * Measures battery drop and elapsed time between two calls on the shared singleton.
 * initTimeBattery records the start time and battery level, and calBatteryonsume later computes
 * the deltas and reports them both to FaceUtHelper and through AppMonitorUtil with type 1, the
 * battery metric. If initTimeBattery has not run, the start level stays 0, so the difference is
 * positive only when the current reading is -1.
 */
package cn.ixtanix.ticketbusiness.face.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import cn.ixtanix.ticketbusiness.face.ut.FaceUtHelper;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

public class BatteryUtil {
    private static BatteryUtil instance = null;
    private int initPerformListBattery = 0;
    private long entryPerformTime = 0;

    private BatteryUtil() {

    }

    public static BatteryUtil getInstance() {
        if (instance == null) {
            instance = new BatteryUtil();
        }
        return instance;
    }

    public long getEntryPerformTime() {
        return entryPerformTime;
    }

    public void setEntryPerformTime(long entryPerformTime) {
        this.entryPerformTime = entryPerformTime;
    }

    public int getInitPerformListBattery() {
        return initPerformListBattery;
    }

    public void setInitPerformListBattery(int initPerformListBattery) {
        this.initPerformListBattery = initPerformListBattery;
    }
    public void initTimeBattery(Context context){
        try {
            getInstance().setEntryPerformTime(System.currentTimeMillis());
            getInstance().setInitPerformListBattery(getBattry(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public void calBatteryonsume(Context context){
        try{
            long time = System.currentTimeMillis() - getEntryPerformTime();
            // Positive only when the level fell. For example, 80 at the start and 77 now gives 3,
            // while a charge or an unchanged level gives zero or less and skips reporting.
            int batteryConsume = getInitPerformListBattery() - getBattry(context);
            // Both deltas must be strictly positive, so a clock step backwards also suppresses the
            // report.
            if (time > 0 && batteryConsume > 0) {
                FaceUtHelper.getInstance().setFaceVerifyBatteryCum(LoginHelper.getInstance().getDamaiSsid(), String.valueOf(time), String.valueOf(batteryConsume));
                AppMonitorUtil appMonitor = new AppMonitorUtil(1);
                appMonitor.setVerifyBatteryConsume(batteryConsume, time);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the capacity percentage from BatteryManager on API 21 and later with a non-null
     * context, otherwise -1. For example, -1 at both ends gives a difference of 0, which is not
     * reported.
     */
    private int getBattry(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return -1;
    }

}
