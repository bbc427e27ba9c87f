// Stand-in for the update SDK's constants (not on Maven Central).
package com.taobao.update.datasource;

public class UpdateConstant {
    /** Update type of an update found by scanning a code. */
    public static final String SCAN = "scan";
}
