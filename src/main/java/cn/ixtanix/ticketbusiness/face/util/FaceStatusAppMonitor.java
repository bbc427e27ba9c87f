/*
 * Reports face-verification measurements to the AppMonitor statistics library under one fixed
 * module name. The constructor picks the monitor point from an integer: 0 for timing, 1 for
 * battery, and any other value leaves the name empty. Each report method registers the point once
 * per instance, with a "type" dimension and its own measures, then commits one value set.
 */
package cn.ixtanix.ticketbusiness.face.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * 埋点：人脸核验耗时、人脸核验电量消耗
 */
public class FaceStatusAppMonitor {
    public static String UT_PERFORM ="face_verify_time" ;//人脸核验耗时埋点
    public static String UT_BATTERY_CONSUME ="face_verify_battery_consume" ;//人脸核验电量消耗埋点
    /**
     * The flag belongs to each instance, so every newly built monitor registers again on its first
     * report.
     */
    private boolean hasRegister = false;
    private String UT_TYPE = "";

    public FaceStatusAppMonitor(int UT_type) {
        if (UT_type == 0) {
            UT_TYPE = UT_PERFORM;
        } else if (UT_type == 1) {
            UT_TYPE = UT_BATTERY_CONSUME;
        }
    }

    /**
     * The registration flag is shared with FaceBatteryStatus, so whichever report runs first on an
     * instance fixes which measures are registered.
     */
    public void FaceStatusTime(String type_str, long loadTime) {
        if(!hasRegister){
            hasRegister = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("type");
            MeasureSet measureSet = MeasureSet.create().addMeasure("loadTime");
            AppMonitor.register("damai_ticketbusiness_face", UT_TYPE, measureSet, dimensionSet);
        }
        // The dimension value is the caller's label, for example face_verify_net_time from
        // AppMonitorUtil.
        DimensionValueSet dvs = DimensionValueSet.create();
        dvs.setValue("type", type_str);
        MeasureValueSet mvs = MeasureValueSet.create();
        mvs.setValue("loadTime", loadTime);
        AppMonitor.Stat.commit("damai_ticketbusiness_face", UT_TYPE, dvs, mvs);
    }

    /**
     * Registers both loadTime and batteryConsume and commits them in one value set, using the same
     * measure names as at registration.
     */
    public void FaceBatteryStatus(String type_str, int batteryConsume,long loadTime) {
        if (!hasRegister) {
            hasRegister = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("type");
            MeasureSet measureSet = MeasureSet.create().addMeasure("loadTime").addMeasure("batteryConsume");
            AppMonitor.register("damai_ticketbusiness_face", UT_TYPE, measureSet, dimensionSet);

        }
        DimensionValueSet dvs = DimensionValueSet.create();
        dvs.setValue("type", type_str);
        MeasureValueSet mvs = MeasureValueSet.create();
        mvs.setValue("loadTime", loadTime);
        mvs.setValue("batteryConsume", batteryConsume);
        AppMonitor.Stat.commit("damai_ticketbusiness_face", UT_TYPE, dvs, mvs);
    }
}
