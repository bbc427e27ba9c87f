// Stand-in for the mPaaS MA engine's code types (not on Maven Central).
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR
}
