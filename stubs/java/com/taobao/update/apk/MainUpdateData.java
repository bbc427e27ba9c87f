// Stand-in for the update SDK's APK update data (not on Maven Central).
package com.taobao.update.apk;

public class MainUpdateData {
    public String version;
    /** Bytes; 0 when unknown. */
    public long size;
    public int remindCount;
    public boolean forceUpdate;
}
