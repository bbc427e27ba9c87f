// Stand-in for the UT analytics SDK's client settings (not on Maven Central).
package com.alibaba.analytics.core;

public class ClientVariables {
    private static final ClientVariables INSTANCE = new ClientVariables();
    private volatile String appKey;

    public static ClientVariables getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
