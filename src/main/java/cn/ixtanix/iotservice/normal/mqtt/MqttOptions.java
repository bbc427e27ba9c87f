/*
 * Connection settings: the device key and id used in topics, the broker host, and the naming
 * fields that build the MQTT client id.
 */
package cn.ixtanix.iotservice.normal.mqtt;

public class MqttOptions {

    public String devId;

    public String key;

    public String secret;

    public String ip;

    //动态库需要的channel， docker:小算力终端 普通设备则使用时设备
    public String devType;

    //我们需要的channel,
    public String devTypeLocal;

    public String devName;

    public String devModeName;

    public String name;

    public String version;

    public String devSubType;
}
