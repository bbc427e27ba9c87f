/*
 * Started by MRequest.execute with the still-denied permissions under KEY_INPUT_PERMISSIONS.
 * MRequest sets sPermissionListener just before the start, and the activity clears it after one
 * answer, so each request is reported once.
 */
package cn.ixtanix.ticketbusiness.common.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Invisible page that shows the system permission prompt and hands the answer to the pending
 * request.
 */
public final class PermissionActivity extends Activity {

    static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";

    /**
     * Static so the listener lasts across the activity start; it is set before the intent is sent
     * and cleared after the result.
     */
    static PermissionListener sPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);
        // With no permissions, no listener or a version below Android 6, the page closes at once
        // and the pending request gets no callback.
        if (permissions != null && sPermissionListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (sPermissionListener != null) {
            // Passes the names that were asked for, not grantResults, because MRequest checks each
            // one's state itself.
            sPermissionListener.onRequestPermissionsResult(permissions);
            sPermissionListener = null;
        }
        finish();
    }

    interface PermissionListener {
        void onRequestPermissionsResult(@NonNull String[] permissions);
    }
}
