/*
 * Manages one Paho MqttClient behind a lazily created singleton; setOptions must come before
 * doConnectMqtt. doConnectMqtt queues an attempt on GlobalExecutorService that, under connectLock,
 * passes canConnect, then builds and synchronously connects a fresh client. MqttCallbackBus
 * returns events through onConnectResult, onMsgArrived and onConnectLost to one
 * MqttManagerInterface listener. forceClose queues runnableClose, which disconnects, closes and
 * forgets the client so the next connect starts clean. The volatile flags coordinate executor
 * threads with Paho callback threads.
 */
package cn.ixtanix.iotservice.normal.mqtt;

import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.iotservice.normal.executor.GlobalExecutorService;
import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.util.Arrays;
import java.util.LinkedList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * 使用方法：
 * MqttManagers.getInstance().setOptions(options);
 * 发布消息 ：MqttManagers.getInstance().publish(topic,qos,payload);
 * 订阅主题 ：MqttManagers.getInstance().subscribe(topic,qos);
 * 连接mqtt ：MqttManagers.getInstance().doConnectMqtt();
 */
public class MqttManagers {

    /**
     * Connects and closes run under separate locks, so they can overlap. They keep out of each
     * other only through the isConnecting and isForceClosing flags.
     */
    private final Object connectLock = new Object();
    private final Object closeLock = new Object();

    /**
     * A new client is created on each connect attempt, and a forced close sets this to null. It is
     * read from executor, caller and callback threads.
     */
    volatile MqttClient client;
    private MqttCallbackBus mCallback;

    private static MqttManagers mUtils;

    // 最近几次发布的耗时
    static LinkedList<Long> recentPubCost = new LinkedList<>();

    private MqttManagers() {
    }

    public static MqttManagers getInstance() {
        if (mUtils == null) {
            mUtils = new MqttManagers();
        }
        return mUtils;
    }

    //IOT平台需要的参数
    MqttOptions options;
    String brokerIp;
    String deviceId;
    String deviceType;
    String deviceName;
    String deviceModelName;

    /**
     * The connection fields are copied at call time, so later edits to the same options object do
     * not change the broker host or client id. options must not be null.
     */
    public void setOptions(MqttOptions options) {
        this.options = options;
        brokerIp = options.ip;
        deviceId = options.devId;
        deviceType = options.devTypeLocal;
        deviceName = options.devName;
        deviceModelName = options.devModeName;
    }


    /**
     * Set only by a successful connect and cleared only by a forced close. Until then, further
     * doConnectMqtt calls are ignored.
     */
    public volatile boolean hasConnectedBroker;
    volatile boolean isForceClosing;
    volatile boolean isConnecting;
    private volatile long lastForceCloseTime;
    /**
     * Result of the last doSubscribe. It is reset on every connect attempt and forced close.
     */
    boolean subLocalServerSuccess;
    MqttManagerInterface mManagerBack;

    public void doConnectMqtt() {

        if (options == null) {
            LogUtils.log("mqtt", "please set options first");
            return;
        }
        // This cheap check avoids queuing tasks while connected or closing. canConnect repeats the
        // full check under the lock, because the state may change before the task runs.
        if (!hasConnectedBroker && !isForceClosing) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (connectLock) {
                        LogUtils.log("mqtt", "excute doConnectMqtt");
                        if (canConnect()) {
                            subLocalServerSuccess = false;
                            creatConnect();
                        }

                    }
                }
            });
        }
    }


    /**
     * 生成broker url
     *
     * @return broker url
     */
    public String getBrokerUrl() {
        String brokerUri = "tcp://%1$s:%2$s";
        return String.format(brokerUri, brokerIp, System.getProperty("iot.broker.port", "1883"));
    }


    private boolean creatConnect() {

        boolean connResult = false;

        // From doConnectMqtt this branch is not reached, because canConnect already refused while
        // isConnecting was set.
        if (isConnecting) {
            isConnecting = false;
            return false;
        } else {
            isConnecting = true;
        }

        String tmpDir = System.getProperty("java.io.tmpdir");
        // In-flight QoS 1 and 2 messages are persisted under the JVM temp directory.
        MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);

        String brokerUrl = getBrokerUrl();
        LogUtils.log("mqtt", "do connect-" + brokerUrl);

        try {
            client = new MqttClient(brokerUrl, generateClientId(), dataStore);
            if (mCallback == null) {
                mCallback = initMqttCallback();
            }
            // The callback is attached before connect, so connectComplete and early messages are
            // not missed.
            client.setCallback(mCallback);

            MqttConnectOptions options = getConnectOptions();
            if (client != null && options != null) {
                try {
                    // This blocks the executor thread for up to the 60 s connection timeout. A
                    // failure is only logged and leaves hasConnectedBroker false; nothing in this
                    // method retries.
                    client.connect(options);

                    connResult = true;
                    hasConnectedBroker = true;
                    // Clearing the deliberate-disconnect mark makes later unplanned losses reach
                    // onConnectLost handling again.
                    isForceDisconnect = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is cleared on every path, failures included, so canConnect is not blocked
            // forever.
            isConnecting = false;
        }

        LogUtils.log("mqtt", "connect: " + brokerUrl + "-" + connResult);
        return connResult;
    }

    /**
     * 连接mqtt 结果
     *
     * @param reconnect 本次连接是否是重连
     * @param result    服务器地址
     */
    public void onConnectResult(boolean reconnect, String result) {
        // The broker URI argument is not passed on; only the reconnect flag reaches the listener.
        if (mManagerBack != null) {
            mManagerBack.onConnectMqttResult(reconnect);
        }
    }

    //连接丢失 回调
    public void onConnectLost() {
        //主动断开连接的回调不处理
        Log.i("mqtt", "isForceDisconnect->" + isForceDisconnect);
        // A loss after forceClose is ignored. With no listener, the manager closes itself.
        if (!isForceDisconnect) {
            if (mManagerBack != null) {
                mManagerBack.onLost();
            } else {
                forceClose();
            }
        }

    }

    /**
     * 订阅消息 回调
     */
    public void onMsgArrived(String topic, String msg) {

        // Messages that arrive while no listener is set are dropped.
        if (mManagerBack != null) {

            mManagerBack.onReceiver(topic, msg);
        }
    }

    /**
     * 创建mqtt回调
     */
    public MqttCallbackBus initMqttCallback() {
        return new MqttCallbackBus();
    }

    /**
     * 生成 clientid
     *
     * @return clientId
     */

    protected String generateClientId() {
        // Example: devId "d1", type "t", empty name and model "m" give "d1__t__d1__m". An empty
        // deviceName is replaced by deviceId in the field itself, which lasts for later calls.
        // Null parts appear as "null".
        String clientId = "%1$s__%2$s__%3$s__%4$s";
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = deviceId;
        }

        String id = String.format(clientId, deviceId, deviceType, deviceName, deviceModelName);
        LogUtils.log("mqttmanager", id);
        return id;
    }


    private MqttConnectOptions getConnectOptions() {
        // The id it returns is discarded. The call only applies the deviceName fallback and logs
        // the id.
        generateClientId();

        // MQTT的连接设置
        MqttConnectOptions conOpt = new MqttConnectOptions();
        // After a lost connection, Paho reconnects on its own and reports it through
        // connectComplete with reconnect set to true.
        conOpt.setAutomaticReconnect(true);
        conOpt.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        // 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，这里设置为true表示每次连接到服务器都以新的身份连接
        conOpt.setCleanSession(true);
        // Keep-alive is 20 s, connect timeout 60 s, and up to 500 unacknowledged QoS>0 messages
        // may be in flight.
        conOpt.setKeepAliveInterval(20);
        conOpt.setConnectionTimeout(60);
        conOpt.setMaxInflight(500);


        //连接本地服务器使用固定的用户名、密码
        // The account comes from the iot.broker.user and iot.broker.password settings; the
        // defaults are the local broker's fixed account.
        conOpt.setPassword(System.getProperty("iot.broker.password", "password").toCharArray());
        conOpt.setUserName(System.getProperty("iot.broker.user", "admin"));


        return conOpt;
    }


    /**
     * 发布消息
     *
     * @param qos     0,1,2
     * @param pushMsg 消息体
     */
    public boolean publish(String topicName, int qos, byte[] pushMsg) {

        boolean isPublished = false;
        if (client != null) {
            // The method returns false without an exception when there is no client, the client is
            // not connected or a close is in progress.
            if (client.isConnected() && !isForceClosing) {
                MqttMessage message = new MqttMessage(pushMsg);
                message.setQos(qos);


                try {
                    long currTimemillis = System.currentTimeMillis();
                    // The synchronous MqttClient waits for the publish to complete, so the
                    // measured time includes the broker acknowledgement for QoS above 0.
                    client.publish(topicName, message);
                    long costTimemillis = System.currentTimeMillis() - currTimemillis;

                    // With five entries present, the oldest is removed before the new one is
                    // added, keeping the list at five.
                    if (recentPubCost.size() >= 5) {
                        recentPubCost.removeFirst();
                    }
                    recentPubCost.offer(costTimemillis);

                    isPublished = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        LogUtils.log("mqtt", "publish-" + topicName + "-" + qos + "-" + new String(pushMsg) + "-" + isPublished);
        return isPublished;
    }


    /**
     * 预先订阅好各自服务器的Topic
     */
    public void doSubscribe(String topic) {
        // The protocol topic is subscribed at QoS 1, and the result is recorded.
        subLocalServerSuccess = subscribe(topic, 1);
    }


    /**
     * @param topicName 订阅的主题名称
     * @param qos       qos
     * @return 是否订阅成功
     */
    public boolean subscribe(String topicName, int qos) {

        boolean isSubscribe = false;

        // The method returns false when there is no connected client or the subscribe throws;
        // exceptions are only logged.
        if (client != null) {
            if (client.isConnected()) {
                try {
                    client.subscribe(topicName, qos);
                    isSubscribe = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("mqtt", "subscribe exception:" + e.getMessage());
                }
            }
        }
        LogUtils.log("mqtt", "subscribe " + topicName + " " + qos + " " + isSubscribe);
        return isSubscribe;
    }

    /**
     * @param topicName 订阅的主题名称
     * @param qos       qos
     * @return 是否订阅成功
     */
    public boolean subscribe(String[] topicName, int[] qos) {

        boolean isSubscribe = false;
        // Topics and QoS values are paired by index in a single subscribe request.
        if (client != null) {
            if (client.isConnected()) {
                try {
                    client.subscribe(topicName, qos);
                    isSubscribe = true;
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }
        }
        LogUtils.log("mqtt", "subscribe " + Arrays.toString(topicName) + " " + Arrays.toString(qos) + " " + isSubscribe);
        return isSubscribe;
    }

    /**
     * @param topicName 取消订阅的主题名称
     * @return 是否取消订阅成功
     */
    public boolean unSubscribe(String topicName) {

        boolean isUnsubscribe = false;
        // The method returns false when there is no connected client or unsubscribe throws an
        // MqttException.
        if (client != null) {
            if (client.isConnected()) {
                try {
                    client.unsubscribe(topicName);
                    isUnsubscribe = true;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        return isUnsubscribe;
    }

    private void unSubscribe(String[] topicName) {
        boolean isUnsubscribe = false;
        if (client != null) {
            if (client.isConnected()) {
                try {
                    client.unsubscribe(topicName);
                    isUnsubscribe = true;
                } catch (MqttException e) {
                    LogUtils.log("mqtt", "unSubscribe exception:" + e.getMessage());
                }
                LogUtils.log("mqtt", "subscribe " + Arrays.toString(topicName) + " " + isUnsubscribe);
            }
        }
    }

    // 是否主动断开连接
    private volatile boolean isForceDisconnect = false;

    /**
     * Graceful disconnect; any MqttException goes to the caller. Unlike forceClose, it keeps the
     * client and does not set the deliberate flag.
     */
    public void disConnect() throws MqttException {
        if (client != null) {
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }

    /**
     * One shared Runnable, serialized by closeLock. The finally block runs on every path, the
     * skipped ones included. So each run drops the callback and client reference and clears
     * hasConnectedBroker, which lets a later connect build a new client.
     */
    Runnable runnableClose = new Runnable() {
        @Override
        public void run() {
            synchronized (closeLock) {
                try {
                    if (isForceClosing || isConnecting) {
                        if (isForceClosing) {
                            LogUtils.log("mqtt","force close stop : is force closing");
                        } else if (isConnecting) {
                            LogUtils.log("mqtt","force close stop : is connecting");
                        }
                    } else {
                        // canConnect uses this time to refuse connects for 3000 ms after a forced
                        // close.
                        lastForceCloseTime = System.currentTimeMillis();
                        LogUtils.log("mqtt", "do force close");
                        isForceClosing = true;
                        LogUtils.log("mqtt", "isForceClosing - true");

                        // Disconnect comes before close, because Paho's close fails while the
                        // client is still connected or connecting.
                        forceDisconnect();

                        forceCloseDoing();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isForceClosing = false;
                    LogUtils.log("mqtt","isForceClosing - false");
                    subLocalServerSuccess = false;
                    mCallback = null;
                    try {
                        if (client != null) {
                            // Detaching the callback keeps late events from the old client out of
                            // the manager.
                            client.setCallback(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // With the reference gone, publish and subscribe return false until a new
                        // connect creates a client.
                        client = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hasConnectedBroker = false;
                    LogUtils.log("mqtt", " force close hasConnectedBroker set false");
                    MqttStatus msg = new MqttStatus();
                    msg.isOnline = hasConnectedBroker;
                }
            }
        }
    };

    public void forceClose() {
        // The flag is set synchronously before queuing, so a connectionLost fired by the coming
        // disconnect is ignored.
        isForceDisconnect = true;
        GlobalExecutorService.getInstance().execute(runnableClose);
    }

    private void forceCloseDoing() {
        LogUtils.log("mqtt", "forceClose()");
        boolean forceClose = false;
        // Retries every second with no limit, holding closeLock meanwhile. A connect in progress or
        // a connected client triggers another forced disconnect before the retry. A non-MQTT
        // exception ends the loop.
        do {
            if (client != null) {
                try {
                    // The close is not forced. Its failures are handled by the retry loop
                    // described above.
                    client.close(false);
                    forceClose = true;
                    LogUtils.log("mqtt", "force close success");
                } catch (MqttException e) {
                    if (e.getReasonCode() == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                        forceDisconnect();
                    } else if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                        forceDisconnect();
                    }
                    LogUtils.log("mqtt", "force close exception:" + e.getMessage());

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    forceClose = true;
                }
            } else {
                forceClose = true;
            }
        } while (!forceClose);
    }

    /**
     * This makes repeated forced disconnects with a 1000 ms quiesce and a 3000 ms timeout,
     * sleeping one second after each MqttException. It stops on success, on "already disconnected"
     * or "closed" codes, or on any non-MQTT exception. With no client it does nothing.
     */
    private void forceDisconnect() {
        LogUtils.log("mqtt", "forceDisconnect()");
        boolean forceDisconnect = false;
        if (client != null) {
            do {
                try {
                    client.disconnectForcibly(1000, 3000, true);
                    forceDisconnect = true;
                    LogUtils.log("mqtt", "disconnect success");
                } catch (MqttException e) {
                    LogUtils.log("mqtt", "disconnect exception:" + e.getMessage());
                    if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_ALREADY_DISCONNECTED
                            || e.getReasonCode() == MqttException.REASON_CODE_CLIENT_CLOSED) {
                        forceDisconnect = true;
                    }
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    forceDisconnect = true;
                }
            } while (!forceDisconnect);
        }
    }

    private boolean canConnect() {
        // lastForceCloseTime starts at 0, so the first connect is never refused for timing.
        long interv = System.currentTimeMillis() - lastForceCloseTime;

        // 操作太频繁
        if (interv < 2800) {
            LogUtils.log("mqtt", "operates too often ,do not connect");
        } else if (isForceClosing) {
            LogUtils.log("mqtt", "force closing,do not connect");
        } else if (isConnecting) {
            LogUtils.log("mqtt", "isConnecting,do not connect");
        } else if (hasConnectedBroker) {
            LogUtils.log("mqtt", "has connected,do not connect");
        }
        //操作太频繁 或正在强制关闭中  或 已经连接   不能去连接mqtt服务器
        return !((interv < 3000) || isForceClosing || isConnecting || hasConnectedBroker);
    }


    /**
     * Single listener, stored in mManagerBack. Each setmManagerBack call replaces the previous
     * one.
     */
    public interface MqttManagerInterface {

        /**
         * 连接mqtt 结果
         *
         * @param reconnect 本次连接是否是重连
         */
        void onConnectMqttResult(boolean reconnect);

        /**
         * 订阅消息 回调
         */
        void onReceiver(String topic, String msg);

        /**
         * 连接丢失 回调
         */
        void onLost();
    }

    public void setmManagerBack(MqttManagerInterface mManagerBack) {
        this.mManagerBack = mManagerBack;
    }
}
