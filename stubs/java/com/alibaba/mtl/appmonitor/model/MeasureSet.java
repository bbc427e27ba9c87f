// Stand-in for the AppMonitor SDK's measure set (not on Maven Central).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MeasureSet {
    private final Map<String, Measure> measures = new HashMap<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name, null, null, null));
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.put(measure.name, measure);
        return this;
    }

    public Map<String, Double> accepted(Map<String, Double> values) {
        Map<String, Double> kept = new HashMap<>();
        for (Map.Entry<String, Double> e : values.entrySet()) {
            Measure m = measures.get(e.getKey());
            if (m != null && m.accepts(e.getValue())) {
                kept.put(e.getKey(), e.getValue());
            }
        }
        return kept;
    }
}
