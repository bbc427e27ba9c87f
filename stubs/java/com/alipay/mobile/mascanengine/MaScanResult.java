// Stand-in for the mPaaS MA engine's single code result (not on Maven Central).
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public String text;
    public MaScanType type;
    public int version;
    public int ecLevel;
    public int bitErrors;
    public int strategy;
    public String charset;
    public Rect rect;
}
