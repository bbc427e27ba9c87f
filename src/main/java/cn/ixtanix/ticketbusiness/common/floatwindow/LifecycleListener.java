/*
 * Callback contract with three notifications: shown, hidden and back to the desktop.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

interface LifecycleListener {
    void onShow();

    void onHide();

    void onBackToDesktop();
}
