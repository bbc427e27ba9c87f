/*
 * Contract for a settings action that can run, run with a request code, or be cancelled.
 */
package cn.ixtanix.ticketbusiness.common.permission;

public interface SettingService {

    /**
     * Execute settings.
     */
    void execute();

    /**
     * Execute settings.
     */
    void execute(int requestPermission);

    void cancel();

}
