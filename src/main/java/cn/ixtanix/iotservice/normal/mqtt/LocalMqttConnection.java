/*
 * Links one local broker connection to the shared MqttManagers singleton and relays its callbacks
 * to BaseMqttConnection's listener mBack, tagged with the broker IP. connectMqtt installs the
 * manager callback before starting the connection. On connect it reports success, sends the online
 * event and starts the heartbeat on a first connect with a key, then subscribes. Incoming downlink
 * or mapped-topic messages get an automatic status reply. Because the manager is a singleton, each
 * new instance replaces its options and callback.
 */
package cn.ixtanix.iotservice.normal.mqtt;

import android.text.TextUtils;

import cn.ixtanix.iotservice.normal.base.BaseMqttConnection;
import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.util.Date;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 连接本地服务器管理类
 */
public class LocalMqttConnection extends BaseMqttConnection {

    public static final String TAG = "IotService_LocalMqttConnection";

    public MqttManagers mManager;

    /**
     * Extra topics and their QoS values, paired by index, that doMoreSubscript adds after the
     * protocol downlink topic. mQos must be at least as long as mTopics.
     */
    String[] mTopics;

    int[] mQos;

    public String IP;


    public LocalMqttConnection(@NotNull MqttOptions options) {
        super(options);
        IP = options.ip;
        mManager = MqttManagers.getInstance();
        mManager.setOptions(options);
    }

    public void setOptions(MqttOptions options) {
        this.options = options;
        IP = options.ip;
        if (mManager != null) {
            mManager.setOptions(options);
        }

    }

    @Override
    public void connectMqtt() {

        mManager.setmManagerBack(new MqttManagers.MqttManagerInterface() {

            @Override
            public void onReceiver(String topic, String msg) {
                LogUtils.log(TAG, simpleDateFormat.format(new Date()) + "receiver->" + msg);
                // A downlink command is answered on the default uplink topic with the base class's
                // getStatus2String response.
                if (topic.contains("user/downlink")) {
                    String response = getStatus2String(msg);
                    publish(response);
                }
                String newTopic = getNewTopic(topic);
                // A topic that getNewTopic maps elsewhere gets a reply as well. publish(topic,
                // ...) remaps the topic again, so the reply goes to the mapped topic, not the
                // topic it arrived on.
                if (!TextUtils.equals(topic, newTopic)) {
                    String response = getStatus2String(msg);
                    publish(topic, response);
                }
                if (mBack != null) {
                    mBack.onReceiver(IP, topic, msg);
                }

            }

            @Override
            public void onConnectMqttResult(boolean isRetry) {

                //通知外部连接的结果，
                if (mBack != null) {
                    // The manager calls this only from connectComplete, so the result passed on is
                    // always success, with code "200".
                    mBack.onConnectMqttResult(IP, true, "200", "success");
                }

                LogUtils.log(TAG, "本地mqtt连接true,isretry" + isRetry);
                try {
                    //重连成功时不再发送设备上线事件
                    if (!isRetry && !TextUtils.isEmpty(options.key)) {
                        devOnline();
                        devStartHeart();
                    }
                    // Subscriptions are redone on every connect, reconnects included. The connect
                    // options set a clean session, so the broker keeps no subscriptions between
                    // sessions.
                    doMoreSubscript();
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }


            @Override
            public void onLost() {
                // A connection loss is turned into a full forced close. The manager does not call
                // this when the loss follows its own forceClose.
                forceDisConnect();
            }
        });

        mManager.doConnectMqtt();
    }

    @Override
    public void retryConnect() {
        // Retrying only re-queues doConnectMqtt. It is ignored while connected or closing, and
        // refused within 3000 ms of a forced close.
        mManager.doConnectMqtt();
    }

    @Override
    public void doSubscribe() {

        // For key "k1" and devId "d1", the topic is "/k1/user/downlink__d1". The manager records
        // whether this subscribe succeeded.
        String topic = String.format("/%1$s/user/downlink__%2$s", options.key, options.devId);
        mManager.doSubscribe(topic);
    }

    @Override
    public void publish(String msg) {
        // Without a key the message is dropped without error. With key "k1" it goes to
        // "/k1/user/uplink" at QoS 1.
        if (!TextUtils.isEmpty(options.key)) {
            LogUtils.log(TAG, simpleDateFormat.format(new Date()) + "publish->" + msg);

            String topic = String.format("/%1$s/user/uplink", options.key);
            mManager.publish(topic, 1, msg.getBytes());
        }
    }

    @Override
    public void publish(String topic, String msg) {
        if (!TextUtils.isEmpty(options.key)) {
            // The check only picks the log line for heartbeats; both cases are published the same
            // way.
            if(msg.contains("1001") && msg.contains("deviceHb")){
                LogUtils.log(TAG, "本地mqtt通道发送心跳");
            }else{
                LogUtils.log(TAG, "本地mqtt通道发送事件");
            }

            LogUtils.log(TAG, simpleDateFormat.format(new Date()) + "~topic->" + topic + "~publish->" + msg);

            // Every explicit-topic publish passes through the topic map first.
            String newTopic = getNewTopic(topic);
            mManager.publish(newTopic, 1, msg.getBytes());
        }
    }

    /**
     * 按映射表把包含映射key的topic替换为对应的topic，
     * 只替换第一个匹配项，没有匹配则返回原topic
     */
    public String getNewTopic(String topic) {
        // The map may be null or empty; then the topic comes back unchanged. HashMap order is
        // unspecified, so when several keys are contained in the topic, which one wins is not
        // fixed. Example: with key "user/get" mapped to "/x/reply", topic "/k1/user/get/1" becomes
        // "/x/reply".
        HashMap<String, String> topicBackMap = getTopicBackMap();
        String newTopic = topic;
        if (topicBackMap != null && topicBackMap.size() > 0) {
            for (String topicH : topicBackMap.keySet()) {
                if (topic.contains(topicH)) {
                    newTopic = topicBackMap.get(topicH);
                    // 只替换一次
                    break;
                }
            }
        }
        return newTopic;
    }


    //发送设备上线
    @Override
    public void devOnline() {
        String data = getOnlineData();
        publish(data);
    }

    //发送设备离线
    @Override
    public void devOffline() {
        String data = getOfflineData();
        publish(data);
    }

    /**
     * 自额外订阅主题
     */
    public void setMoreSubscript(String[] topics, int[] qos) {
        // Takes effect only at the next doMoreSubscript, which runs after each successful connect.
        mTopics = topics;
        mQos = qos;
    }

    //订阅协议topic
    public void doMoreSubscript() {
        if (!TextUtils.isEmpty(options.key)) {
            //收取指令、下发的消息
            String topic = String.format("/%1$s/user/downlink__%2$s", options.key, options.devId);
            String[] topics = new String[]{topic};
            int[] qos = new int[]{1};
            //如果还有其他想要订阅的 topic
            if (mTopics != null && mTopics.length > 0) {

                // Example: extra topics ["a","b"] with QoS [0,2] give topics [downlink,"a","b"]
                // and QoS [1,0,2], sent in one subscribe call.
                String[] newTopic = new String[topics.length + mTopics.length];
                System.arraycopy(topics, 0, newTopic, 0, topics.length);
                System.arraycopy(mTopics, 0, newTopic, topics.length, mTopics.length);

                int[] newQos = new int[qos.length + mQos.length];
                System.arraycopy(qos, 0, newQos, 0, qos.length);
                System.arraycopy(mQos, 0, newQos, qos.length, mQos.length);

                topics = newTopic;
                qos = newQos;
            }

            mManager.subscribe(topics, qos);
        } else {
            // Without a key there is no protocol topic, so only the extra topics are subscribed,
            // if any.
            if (mTopics != null && mTopics.length > 0) {
                //如果还有其他不涉及IOT平台topic
                mManager.subscribe(mTopics, mQos);
            }
        }

    }

    @Override
    public void forceDisConnect() {
        // The heartbeat stops before the close starts. forceClose also marks the disconnect as
        // deliberate, so the loss it causes is not reported back here.
        devStopHeart();
        mManager.forceClose();
    }
}
