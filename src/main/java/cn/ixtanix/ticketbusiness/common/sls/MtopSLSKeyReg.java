/*
 * Plain beans for the key request. Request carries the device name. Response carries the temporary
 * access key ID, secret and security token, plus rotationTime. When Response is passed as the
 * outClass of DMMtopRequestListener, fastjson fills it through the setters, so the getter and
 * setter names decide the JSON keys that are read.
 */
package cn.ixtanix.ticketbusiness.common.sls;

/**
 * Request and reply of the mtop API that hands out the SLS STS keys. rotationTime is the expiry
 * in epoch milliseconds.
 */
public class MtopSLSKeyReg {

    public static class Request {
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    public static class Response {
        /**
         * The access key ID, secret and security token together form one STS credential and are
         * replaced together.
         */
        private String accesskeyID;
        private String accessKeySecret;
        private String securityToken;
        /**
         * Stays 0 when the reply lacks it, and 0 as epoch milliseconds lies in the past, so such a
         * key reads as already expired.
         */
        private long rotationTime;

        public String getAccesskeyID() {
            return accesskeyID;
        }

        public void setAccesskeyID(String accesskeyID) {
            this.accesskeyID = accesskeyID;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public long getRotationTime() {
            return rotationTime;
        }

        public void setRotationTime(long rotationTime) {
            this.rotationTime = rotationTime;
        }
    }
}
