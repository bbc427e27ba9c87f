// Stand-in for the AppMonitor SDK's measure (not on Maven Central).
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    final String name;
    private final Double min, max;

    public Measure(String name, Double constantValue, Double min, Double max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    boolean accepts(double value) {
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
