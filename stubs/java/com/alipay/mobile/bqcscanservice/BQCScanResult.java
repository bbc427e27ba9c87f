// Stand-in for the mPaaS scan SDK's result base type (not on Maven Central).
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
