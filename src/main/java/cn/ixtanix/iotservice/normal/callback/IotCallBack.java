/*
 * Receives MQTT connection outcomes and topic messages, without BaseCallBack's resultMsg.
 */
package cn.ixtanix.iotservice.normal.callback;

public interface IotCallBack {
    void onReceiver(String where, String topic, String message);

    void onConnectMqttResult(String where, boolean isSuccess, String message);
}
