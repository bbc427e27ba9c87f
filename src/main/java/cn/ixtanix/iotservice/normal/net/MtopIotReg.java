/*
 * Groups the two bodies of the device registration call: Request carries what identifies the
 * device and app, and Response carries what comes back. Both are plain property holders with no
 * checks or conversion.
 */
package cn.ixtanix.iotservice.normal.net;

/**
 * 设备注册的请求与返回
 */
public class MtopIotReg {

    /**
     * Outgoing body: string values for app version, device id, mac, hdId and utdId, plus int
     * device type, subtype and os. Unset ints stay 0 and unset strings stay null, so a caller
     * fills every field it needs sent.
     */
    public static class Request {

        private String appVersion;

        private String deviceId;

        private String mac;

        private String hdId;

        private int deviceType;

        private int deviceSubType;

        private String utdId;

        private int os;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getHdId() {
            return hdId;
        }

        public void setHdId(String hdId) {
            this.hdId = hdId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getDeviceSubType() {
            return deviceSubType;
        }

        public void setDeviceSubType(int deviceSubType) {
            this.deviceSubType = deviceSubType;
        }

        public String getUtdId() {
            return utdId;
        }

        public void setUtdId(String utdId) {
            this.utdId = utdId;
        }

        public int getOs() {
            return os;
        }

        public void setOs(int os) {
            this.os = os;
        }
    }

    /**
     * Incoming body: productKey, deviceSecret and deviceAlias, all strings that stay null until
     * set.
     */
    public static class Response {

        private String productKey;

        private String deviceSecret;

        private String deviceAlias;

        public String getProductKey() {
            return productKey;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public void setDeviceSecret(String deviceSecret) {
            this.deviceSecret = deviceSecret;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }
    }
}
