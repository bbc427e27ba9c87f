// Stand-in for the AppMonitor SDK's measure values (not on Maven Central).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new HashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String measure, double value) {
        values.put(measure, value);
        return this;
    }

    public Map<String, Double> getMap() {
        return values;
    }
}
