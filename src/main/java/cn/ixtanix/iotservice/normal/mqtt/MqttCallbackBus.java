/*
 * Paho callback with no state of its own. It forwards connection-complete, connection-lost and
 * message-arrived events to the MqttManagers singleton, which relays them to its single listener.
 * Delivery confirmations are ignored.
 */
package cn.ixtanix.iotservice.normal.mqtt;

import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackBus implements MqttCallbackExtended {

    private static final String TAG = "IotService_MqttCallbackBus";

    @Override
    public void connectionLost(Throwable cause) {
        LogUtils.log(cause);
        LogUtils.log("mqtt","connection lost----" + cause.getMessage() + "---" + this);
        MqttManagers.getInstance().onConnectLost();

    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) {
        String msg = message.toString();
        try {
            // The payload is decoded as UTF-8. If that charset is unavailable, the text falls back
            // to message.toString().
            msg = new String(message.getPayload(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.log("mqtt","receive new msg:" + topicName + "-" + msg);
        MqttManagers.getInstance().onMsgArrived(topicName,msg);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {}

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LogUtils.log("mqtt","connect " + serverURI + "---- true   is reconnect--" + reconnect + " " + this);
        MqttManagers.getInstance().onConnectResult(reconnect,serverURI);
    }

}
