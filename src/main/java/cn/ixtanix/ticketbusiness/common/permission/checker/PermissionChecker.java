package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Both overloads answer for the whole set: one missing permission makes the result false. The
 * varargs and list forms take the same set in different shapes.
 */
public interface PermissionChecker {

    /**
     * Whether the specified permission collection is authorized?
     *
     * @param context     context.
     * @param permissions specified permissions.
     * @return returns true if all are authorized, otherwise returns false.
     */
    boolean hasPermission(@NonNull Context context, @NonNull String... permissions);

    /**
     * Whether the specified permission collection is authorized?
     *
     * @param context     context.
     * @param permissions specified permissions.
     * @return returns true if all are authorized, otherwise returns false.
     */
    boolean hasPermission(@NonNull Context context, @NonNull List<String> permissions);

}
