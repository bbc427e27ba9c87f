// Stand-in for the mPaaS MA engine's result callback (not on Maven Central).
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

import java.util.List;

public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    boolean onMaCodeInterceptor(List<String> rawMaResult);

    void onResultMa(MultiMaScanResult result);

    void onScanResultType(int maScanResultType, MultiMaScanResult result);
}
