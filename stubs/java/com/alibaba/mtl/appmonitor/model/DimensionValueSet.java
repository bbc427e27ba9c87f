// Stand-in for the AppMonitor SDK's dimension values (not on Maven Central).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String dimension, String value) {
        values.put(dimension, value);
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }
}
