/*
 * Plain data holder for a received MQTT message: its source, payload text and topic.
 */
package cn.ixtanix.iotservice.normal.mode;

/**
 * 收到mqtt的消息
 */
public class ReceiverMqttMsgMode {

    public String from;

    public String data;

    public String topic;
}
