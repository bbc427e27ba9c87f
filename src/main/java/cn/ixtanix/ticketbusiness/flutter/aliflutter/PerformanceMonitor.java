/*
 * Times named stages and sends them to AppMonitor as one record. startStage notes a stage and its
 * start time, and endStage stores the elapsed milliseconds under that name. report registers one
 * measure for each recorded stage and commits all the values with empty dimensions.
 */
package cn.ixtanix.ticketbusiness.flutter.aliflutter;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PerformanceMonitor {

    private String mModule;
    private String mPoint;
    private long mCurrentStageTime;
    private String mCurrentStage;

    private Map<String, Long> mStageTimeRecord;

    public PerformanceMonitor(String module, String point) {
        mStageTimeRecord = new HashMap<>();
        mModule = module;
        mPoint = point;
    }

    /**
     * Empty names are ignored. Starting a new stage before endStage discards the unfinished one.
     */
    public void startStage(String stage) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        mCurrentStage = stage;
        mCurrentStageTime = System.currentTimeMillis();
    }

    public void endStage() {
        if (TextUtils.isEmpty(mCurrentStage)) {
            return;
        }
        // E.g. a start at 1000 ms and an end at 1250 ms store 250. Ending the same name again
        // overwrites its earlier time.
        mStageTimeRecord.put(mCurrentStage, System.currentTimeMillis() - mCurrentStageTime);
        mCurrentStage = null;
    }

    public void report() {
        try {
            MeasureSet measureSet = MeasureSet.create();
            MeasureValueSet valueSet = MeasureValueSet.create();
            Iterator<Map.Entry<String, Long>> iterator = mStageTimeRecord.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> next = iterator.next();
                measureSet.addMeasure(new Measure(next.getKey(), 0d, 0d, 10000d));
                valueSet.setValue(next.getKey(), next.getValue());
            }
            AppMonitor.register(mModule, mPoint, measureSet);
            AppMonitor.Stat.commit(mModule, mPoint, DimensionValueSet.create(), valueSet);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
