/*
 * Listener notified with a package name on install or uninstall.
 */
package cn.ixtanix.iotservice.normal.receiver;

public interface InstallCallBack {

    void onInstall(String packageName);

    void onUninstall(String packageName);

}
