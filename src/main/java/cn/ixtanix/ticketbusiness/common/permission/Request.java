package cn.ixtanix.ticketbusiness.common.permission;

import android.support.annotation.NonNull;

/**
 * Fluent builder for one permission request; every setter returns a Request so calls chain.
 * permission takes single names or whole groups, and onGranted, onDenied and rationale attach
 * callbacks. Configure everything before start, which begins the request.
 */
public interface Request {

    /**
     * API needs to apply for permission.
     *
     * @param permissions is a single list of permissions to be applied for.Requires declared in the
     *                    inheritance manifest, or a permission requires declared in the manifest to validate them.
     */
    @NonNull
    Request permission(String... permissions);

    /**
     * API needs to apply for permission.
     *
     * @param permissions the permission group to be applied for, the permissions of which you want to apply for,
     *                    requires must be declared in the manifest file, or a permission requires declared in the manifest
     *                    to pass the verification; also note that the same permission group is applied for only when the
     *                    most running phone is the same permission group.
     */
    @NonNull
    Request permission(String[]... permissions);

    /**
     * Callback listener after successful permission application.
     *
     * @param granted after successfully applying permissions, the callback listener is triggered.
     */
    @NonNull
    Request onGranted(Action granted);

    /**
     * Callback listener when permission application fails.
     *
     * @param denied when permission application fails, the callback listener is triggered.
     */
    @NonNull
    Request onDenied(Action denied);

    /**
     * Rationale status when applying for authority.
     *
     * @param rationale For status in which permissions are applied.
     */
    @NonNull
    Request rationale(Rationale rationale);

    /**
     * Start applying for permission.
     */
    void start();
}
