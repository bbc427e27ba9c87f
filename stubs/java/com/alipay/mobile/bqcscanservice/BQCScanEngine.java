// Stand-in for the mPaaS scan SDK's engine type (not on Maven Central): the result callback marker.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanEngine {
    interface EngineCallback {
    }
}
