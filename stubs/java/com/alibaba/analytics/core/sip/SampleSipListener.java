// Stand-in for the UT analytics SDK's SIP sampling switch (not on Maven Central): no sampling config here, so SIP stays off.
package com.alibaba.analytics.core.sip;

public class SampleSipListener {
    private static final SampleSipListener INSTANCE = new SampleSipListener();

    public static SampleSipListener getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public boolean isSipEnable() {
        return false;
    }

    public boolean isAmdcSipEnable() {
        return false;
    }
}
