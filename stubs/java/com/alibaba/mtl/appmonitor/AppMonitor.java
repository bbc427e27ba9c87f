// Stand-in for the AppMonitor SDK (not on Maven Central): keeps the registered points and every commit, oldest first, in getCommits().
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMonitor {
    private static final Map<String, MeasureSet> points = new ConcurrentHashMap<>();
    private static final Map<String, DimensionSet> pointDimensions = new ConcurrentHashMap<>();
    private static final List<Commit> commits = new CopyOnWriteArrayList<>();

    public static List<Commit> getCommits() {
        return commits;
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        points.put(module + "/" + monitorPoint, measures);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        pointDimensions.put(module + "/" + monitorPoint, dimensions);
        register(module, monitorPoint, measures);
    }

    /** One commit: type "stat", "success" or "fail". */
    public static class Commit {
        public final String type, module, monitorPoint, arg, errorCode, errorMsg;
        public final Map<String, String> dimensions;
        public final Map<String, Double> measures;

        Commit(String type, String module, String monitorPoint, String arg, String errorCode, String errorMsg,
               Map<String, String> dimensions, Map<String, Double> measures) {
            this.type = type;
            this.module = module;
            this.monitorPoint = monitorPoint;
            this.arg = arg;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.dimensions = dimensions;
            this.measures = measures;
        }
    }

    public static class Stat {
        /**
         * A point never registered is dropped, and so is each value of a measure the point lacks or out of that
         * measure's range, and of a dimension it lacks when it was registered with dimensions.
         */
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet values) {
            String key = module + "/" + monitorPoint;
            MeasureSet measures = points.get(key);
            if (measures != null) {
                DimensionSet dimensionSet = pointDimensions.get(key);
                commits.add(new Commit("stat", module, monitorPoint, null, null, null,
                        dimensionSet == null ? dimensions.getMap() : dimensionSet.accepted(dimensions.getMap()),
                        measures.accepted(values.getMap())));
            }
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint, String arg) {
            commits.add(new Commit("success", module, monitorPoint, arg, null, null, null, null));
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            commits.add(new Commit("fail", module, monitorPoint, arg, errorCode, errorMsg, null, null));
        }
    }
}
