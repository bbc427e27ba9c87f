// Stand-in for the mPaaS MA engine's result of one frame (not on Maven Central).
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] maScanResults;
}
