/*
 * Reports an Activity's entry and exit to DaMaiUserTrack under a page name. Activities that
 * implement TrackParams supply their own name, and any other activity is reported under its string
 * form. Page entry also forwards the launching Intent's extras. Nothing is reported when the
 * resolved name is null or empty.
 */
package cn.ixtanix.ticketbusiness.common.user.usertrack.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.user.usertrack.DaMaiUserTrack;

public class ActivityPageTracker implements PageTracker {

    private static final String TAG = ActivityPageTracker.class.getSimpleName();

    @Override
    public void trackPageEnter(Activity activity) {
        String pageName = getTrackPageName(activity);
        if (!TextUtils.isEmpty(pageName)) {
            Bundle bundle = null;
            // Reading the extras can throw, so the failure is only logged and the page entry is
            // still reported with a null bundle.
            try {
                bundle = activity.getIntent().getExtras();
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
            DaMaiUserTrack.getInstance().trackPageEnter(activity, pageName, bundle);
        }
    }

    @Override
    public void trackPageLeave(Activity activity) {
        String pageName = getTrackPageName(activity);
        if (!TextUtils.isEmpty(pageName)) {
            // Leaving a page passes only the activity and the name, with no extras.
            DaMaiUserTrack.getInstance().trackPageLeave(activity, pageName);
        }
    }

    private String getTrackPageName(Activity activity) {
        String pageName;
        if (activity instanceof TrackParams) {
            TrackParams trackParams = (TrackParams) activity;
            pageName = trackParams.getPageName();
        } else {
            // An activity without TrackParams falls back to its toString, so it is still tracked
            // instead of skipped.
            pageName = activity + "";
        }
        return pageName;
    }

}
