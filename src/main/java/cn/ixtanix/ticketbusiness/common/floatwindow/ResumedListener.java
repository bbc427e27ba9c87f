/*
 * Callback with one method, onResumed, for a resume notification.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

interface ResumedListener {
    void onResumed();
}
