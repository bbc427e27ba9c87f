/*
 * Carries a single online flag describing the MQTT connection state.
 */
package cn.ixtanix.iotservice.normal.mqtt;

public class MqttStatus {

    public boolean isOnline;
}
