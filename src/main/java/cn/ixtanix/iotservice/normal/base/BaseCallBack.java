/*
 * Callback contract for MQTT connection results and messages received per topic.
 */
package cn.ixtanix.iotservice.normal.base;

public interface BaseCallBack {
    void onConnectMqttResult(String where, boolean isSuccess, String message, String resultMsg);

    void onReceiver(String where, String topic, String message);
}
