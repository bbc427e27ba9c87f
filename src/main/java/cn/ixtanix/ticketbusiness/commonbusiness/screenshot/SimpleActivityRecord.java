/*
 * Pairs an Activity with the paused flag read from its thread record; getActivities builds these
 * records and getForegroundActivity picks the first unpaused one.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.screenshot;

import android.app.Activity;

/**
 * Activity及其是否处于暂停状态的包装
 */

public class SimpleActivityRecord {

    private boolean isPause;

    private Activity activity;

    public SimpleActivityRecord() {
    }

    public SimpleActivityRecord(boolean isPause, Activity activity) {
        this.isPause = isPause;
        this.activity = activity;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
