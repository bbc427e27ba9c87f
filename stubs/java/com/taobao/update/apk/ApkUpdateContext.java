// Stand-in for the update SDK's APK update state (not on Maven Central).
package com.taobao.update.apk;

import android.content.Context;

public class ApkUpdateContext {
    public enum NotifySource {
        DATALAB
    }

    public Context context;
    public MainUpdateData mainUpdate;
    public boolean background;
    public NotifySource updateAlertSource;
    public String apkPath;
    public boolean success = true;
    public int errorCode;
    public String errorMsg;
    public boolean exceedUpdateTimes;

    /** Nothing to update without update data. */
    public boolean skipUpdate() {
        return mainUpdate == null;
    }

    public boolean isForceUpdate() {
        return mainUpdate != null && mainUpdate.forceUpdate;
    }
}
