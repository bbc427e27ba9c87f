/*
 * Process-wide singleton keeping activities in the order they were added, so the last one counts
 * as the top.
 */
package cn.ixtanix.ticketbusiness.common.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed; adding the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes only the first matching entry, and finish is skipped when the activity is
            // already finishing; null is ignored.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Activity getTopActivity() {
        // Returns the most recently added entry still in the stack, or null when it is empty.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
