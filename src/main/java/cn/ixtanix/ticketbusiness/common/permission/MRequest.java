/*
 * Builds and runs one permission request. The setters store the permissions and callbacks, and
 * start filters out the permissions already granted. It then grants at once, shows the rationale,
 * or hands the rest to PermissionActivity through a static listener. The same object is the
 * RequestExecutor the rationale gets, so execute and cancel carry the flow on. It is also the
 * PermissionListener that receives the system answer and calls onGranted or onDenied.
 */
package cn.ixtanix.ticketbusiness.common.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ixtanix.ticketbusiness.common.permission.source.Source;

/**
 * Asks for the permissions not yet granted through PermissionActivity, after the rationale when
 * the system says one should be shown, and reports granted or denied.
 */
class MRequest implements Request, RequestExecutor, PermissionActivity.PermissionListener {

    private final Source mSource;
    private String[] mPermissions;
    /**
     * Permissions still ungranted when start ran; execute and cancel both work on this set, not on
     * the full list.
     */
    private String[] mDeniedPermissions;
    private Rationale mRationale;
    private Action mGranted;
    private Action mDenied;

    MRequest(Source source) {
        mSource = source;
    }

    @NonNull
    @Override
    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request permission(String[]... groups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        // Groups are flattened in order, and a permission named in two groups appears twice.
        mPermissions = permissions.toArray(new String[0]);
        return this;
    }

    @NonNull
    @Override
    public Request onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    @NonNull
    @Override
    public Request onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    @NonNull
    @Override
    public Request rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    @Override
    public void start() {
        // permission(...) has to be called before start, because the check loops over the stored
        // array.
        List<String> deniedList = getDeniedPermissions(mPermissions);
        mDeniedPermissions = deniedList.toArray(new String[0]);
        if (deniedList.isEmpty()) {
            // Nothing left to ask for, so onGranted gets the full requested list.
            callbackSucceed();
            return;
        }
        List<String> rationaleList = new ArrayList<>();
        for (String permission : deniedList) {
            if (mSource.isShowRationalePermission(permission)) {
                rationaleList.add(permission);
            }
        }
        // The rationale is shown only when a Rationale was set and at least one denied permission
        // wants one; otherwise the system prompt opens directly.
        if (!rationaleList.isEmpty() && mRationale != null) {
            mRationale.showRationale(mSource.getContext(), rationaleList, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        // Static hand-off, because the activity reads this field to report back; a second execute
        // replaces the first listener, so only one request can be pending at a time.
        PermissionActivity.sPermissionListener = this;
        Intent intent = new Intent(mSource.getContext(), PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_INPUT_PERMISSIONS, mDeniedPermissions);
        mSource.startActivity(intent);
    }

    @Override
    public void cancel() {
        // Re-checks the denied set without prompting; since nothing was granted in between,
        // onDenied normally receives all of them.
        onRequestPermissionsResult(mDeniedPermissions);
    }

    @Override
    public void onRequestPermissionsResult(String[] permissions) {
        // Checks the real grant state instead of result codes. For example, if CAMERA and
        // RECORD_AUDIO were asked and only CAMERA was allowed, onDenied gets [RECORD_AUDIO].
        List<String> deniedList = getDeniedPermissions(permissions);
        if (deniedList.isEmpty()) {
            callbackSucceed();
        } else if (mDenied != null) {
            mDenied.onAction(deniedList);
        }
    }

    private void callbackSucceed() {
        if (mGranted != null) {
            // onGranted always receives every requested permission, including those that were
            // granted before start.
            mGranted.onAction(Arrays.asList(mPermissions));
        }
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mSource.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
