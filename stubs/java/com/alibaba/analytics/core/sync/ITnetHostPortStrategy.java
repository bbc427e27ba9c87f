// Stand-in for the UT analytics SDK's upload host strategy (not on Maven Central).
package com.alibaba.analytics.core.sync;

public interface ITnetHostPortStrategy {
    void response(BizResponse bizResponse);
}
