// Stand-in for the UT analytics SDK's control types (not on Maven Central).
package com.taobao.statistic;

public enum CT {
    Button
}
