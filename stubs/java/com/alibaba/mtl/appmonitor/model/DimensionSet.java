// Stand-in for the AppMonitor SDK's dimension set (not on Maven Central).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DimensionSet {
    private final Set<String> dimensions = new HashSet<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    public Map<String, String> accepted(Map<String, String> values) {
        Map<String, String> kept = new HashMap<>(values);
        kept.keySet().retainAll(dimensions);
        return kept;
    }
}
