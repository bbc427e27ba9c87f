// Stand-in for the high-availability SDK's report grouping (not on Maven Central).
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT
}
