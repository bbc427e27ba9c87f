/*
 * Reports a settings dialog choice as the chosen string together with its index.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

public interface SettingDialogCallback {
    void chooseParam(String param, int index);
}
