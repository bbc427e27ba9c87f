/*
 * Single no-argument callback for signalling that a scan timed out.
 */
package cn.ixtanix.ticket.middleware.control.listener;

public interface OnScanTimeoutBackListener {

    void onScanTimeout();

}
