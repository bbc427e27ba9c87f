package cn.ixtanix.iotservice.normal.callback;

public interface IotCallBack {
    void onReceiver(String destTopic, String message, String extra);

    void onConnectMqttResult(String topic, boolean isSuccess, String isFirst);
}
