// Stand-in for the mPaaS scan SDK's camera parameters (not on Maven Central): the engine types.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        DEFAULT
    }
}
