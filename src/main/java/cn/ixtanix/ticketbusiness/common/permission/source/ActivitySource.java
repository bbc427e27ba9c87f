/*
 * Source backed by an activity: the context, plain starts and starts for a result all go to that
 * activity, so PermissionActivity opens on top of it.
 */
package cn.ixtanix.ticketbusiness.common.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivitySource extends Source {

    private final Activity mActivity;

    public ActivitySource(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
