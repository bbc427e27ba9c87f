/*
 * Callback pair that reports whether a permission request succeeded or failed.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

interface PermissionListener {
    void onSuccess();

    void onFail();
}
