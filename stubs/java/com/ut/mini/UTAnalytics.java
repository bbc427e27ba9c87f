// Stand-in for the UT analytics SDK's entry point (not on Maven Central).
package com.ut.mini;

import android.app.Application;

import com.alibaba.analytics.core.ClientVariables;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        ClientVariables.getInstance().setAppKey(utApplication.getUTRequestAuthInstance().getAppkey());
    }

    public void turnOffAutoPageTrack() {
        // Pages are tracked only through the tracker's calls; this stand-in never tracks on its own.
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }
}
