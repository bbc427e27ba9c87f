// Stand-in for the UT analytics SDK's page states (not on Maven Central).
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
