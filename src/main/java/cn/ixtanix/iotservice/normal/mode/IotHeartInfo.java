/*
 * Carries the extra status fields of a heartbeat as plain properties: deviceStatus, deviceName and
 * deviceAppStatus, all strings that stay null until set.
 */
package cn.ixtanix.iotservice.normal.mode;

/**
 * 心跳的附加信息
 */
public class IotHeartInfo {

    private String deviceStatus;

    private String deviceName;

    private String deviceAppStatus;

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAppStatus() {
        return deviceAppStatus;
    }

    public void setDeviceAppStatus(String deviceAppStatus) {
        this.deviceAppStatus = deviceAppStatus;
    }
}
