/*
 * Contract for reporting an Activity's page entry and page exit to tracking.
 */
package cn.ixtanix.ticketbusiness.common.user.usertrack.track;

import android.app.Activity;

public interface PageTracker {

    void trackPageEnter(Activity activity);

    void trackPageLeave(Activity activity);

}
