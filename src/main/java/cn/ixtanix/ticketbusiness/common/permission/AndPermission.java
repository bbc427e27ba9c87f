/*
 * Starts a permission request on an activity through MRequest. After a denial, it tells whether
 * the system prompt can still appear for the denied permissions.
 */
package cn.ixtanix.ticketbusiness.common.permission;

import android.app.Activity;

import java.util.List;

import cn.ixtanix.ticketbusiness.common.permission.source.ActivitySource;
import cn.ixtanix.ticketbusiness.common.permission.source.Source;

/**
 * Entry point for runtime permission requests.
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new MRequest(new ActivitySource(activity));
    }

    /**
     * True when one of the denied permissions may no longer be asked for (the user chose not to
     * be asked again), so only the system settings can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        Source source = new ActivitySource(activity);
        // One denied permission for which the source no longer wants a rationale is enough to give
        // true; an empty list gives false.
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }
}
