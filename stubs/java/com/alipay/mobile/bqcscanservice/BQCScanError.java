// Stand-in for the mPaaS scan SDK's error (not on Maven Central).
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public String msg;

    public BQCScanError(String msg) {
        this.msg = msg;
    }
}
