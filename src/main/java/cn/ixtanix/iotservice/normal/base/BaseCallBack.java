package cn.ixtanix.iotservice.normal.base;

public interface BaseCallBack {
    void onConnectMqttResult(String devId, boolean isSuccess, String message, String isFirst);

    void onReceiver(String topic, String message, String action);
}
