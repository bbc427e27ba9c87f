/*
 * Callback pair reporting whether opening a module succeeded, or why it failed.
 */
package cn.ixtanix.ticket.middleware.control.listener;

public interface IOpenModuleListener {
    void openSuccess();
    void openFailed(String msg);
}
