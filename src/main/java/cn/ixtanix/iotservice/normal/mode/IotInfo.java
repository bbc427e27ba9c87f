/*
 * Describes one reported event: an id, a name and a time, all strings, plus an Args block with the
 * app version, device id, alias and a free-form JSON extra. These are plain properties with no
 * checks, so any field left unset stays null.
 */
package cn.ixtanix.iotservice.normal.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * 上报的事件
 */
public class IotInfo {

    private String eventId;

    private String eventName;

    private String eventTime;

    private Args args;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    /**
     * Nested block for the event's arguments; being static, it can be made without an IotInfo
     * instance.
     */
    public static class Args {

        private String appVersion;

        private String deviceId;

        private String deviceAlias;

        /**
         * A fastjson JSONObject, so any extra keys ride along with the event without changing this
         * class.
         */
        private JSONObject extra;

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

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }

        public JSONObject getExtra() {
            return extra;
        }

        public void setExtra(JSONObject extra) {
            this.extra = extra;
        }
    }
}
