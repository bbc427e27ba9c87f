/*
 * Keeps one process-wide client that registers the device when no credentials are stored, opens an
 * MQTT connection, passes connection results and incoming messages to the app's IotCallBack, and
 * carries out commands that arrive on the down topic. Call order matters: initContext, then
 * initSettings, then createAliyunConnection, because connect reads the context and the settings
 * fields. A single-thread scheduler keeps retrying the connect until the broker reports connected.
 * closeAndExit stops that scheduler, the connection and the watcher together.
 */
package cn.ixtanix.iotservice.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.ixtanix.iotservice.normal.base.BaseCallBack;
import cn.ixtanix.iotservice.normal.callback.IotCallBack;
import cn.ixtanix.iotservice.normal.callback.IotRegCallback;
import cn.ixtanix.iotservice.normal.config.IOTConstant;
import cn.ixtanix.iotservice.normal.devprocess.RootDevProcess;
import cn.ixtanix.iotservice.normal.devprocess.SystemDevProcess;
import cn.ixtanix.iotservice.normal.devprocess.base.DevProcessAbs;
import cn.ixtanix.iotservice.normal.mqtt.LocalMqttConnection;
import cn.ixtanix.iotservice.normal.mqtt.MqttManagers;
import cn.ixtanix.iotservice.normal.mqtt.MqttOptions;
import cn.ixtanix.iotservice.normal.net.NetConnect;
import cn.ixtanix.iotservice.normal.receiver.WatchUtils;
import cn.ixtanix.iotservice.normal.util.IotSpUtils;
import cn.ixtanix.iotservice.normal.util.LogUtils;
import cn.ixtanix.iotservice.normal.util.Utils;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IoT 客户端：注册设备，连接 mqtt，上报上线、心跳、离线，执行下发的指令
 */
public class IotNormalClient {
    public static final String TAG = "IotService_IotNormalClient";
    /**
     * The broker host is read from this system property (default loopback).
     */
    public static final String BROKER_HOST = "iot.broker.host";
    /**
     * Milliseconds before the first retry and between retries; with 3000, tries come roughly every
     * 3 s for as long as the broker stays unconnected.
     */
    private static final long RETRY_INTERVAL = 3000;

    private static IotNormalClient mClient;
    private Context mContext;
    private IotCallBack mIotCallBack;
    private int devType;
    private int devSubType;
    private String devModeName;
    private String devId;
    private String version;
    private LocalMqttConnection mConnection;
    /**
     * Chosen in initContext: SystemDevProcess when the app runs with the system uid, otherwise
     * RootDevProcess; reboot and screenshot commands go through it.
     */
    private DevProcessAbs mDevProcess;
    private ScheduledExecutorService retryService;

    private IotNormalClient() {
    }

    public static synchronized IotNormalClient getInstanse() {
        if (mClient == null) {
            mClient = new IotNormalClient();
        }
        return mClient;
    }

    public void initContext(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity alive.
        mContext = context.getApplicationContext();
        mDevProcess = Utils.isSystemUid(mContext) ? new SystemDevProcess() : new RootDevProcess();
        WatchUtils.getInstanse().init(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public void initSettings(int devType, int devSubType, String devModeName, String devId, String version) {
        this.devType = devType;
        this.devSubType = devSubType;
        this.devModeName = devModeName;
        this.devId = devId;
        this.version = version;
    }

    public void setIotCallBack(IotCallBack callBack) {
        mIotCallBack = callBack;
    }

    /**
     * Connects with the key, secret and name stored for the environment, or registers first.
     */
    public void createAliyunConnection(boolean isDaily) {
        // The environment group is set before the three reads below. All three must be non-empty
        // to skip registration, so one missing value sends the device through registration again.
        IotSpUtils.setGroupEnv(mContext, isDaily ? IotSpUtils.ENV_CLOUD_DAILY : IotSpUtils.ENV_CLOUD_NORMAL);
        String key = IotSpUtils.getIotAppKey(mContext);
        String secret = IotSpUtils.getIotSecret(mContext);
        String name = IotSpUtils.getIotName(mContext);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(name)) {
            connect(key, secret, name);
            return;
        }
        // Registration answers through this callback. Success connects with the returned values;
        // failure reaches the app as a connect result with a null where and isSuccess false.
        NetConnect.regMtopDevice(mContext, new IotRegCallback() {
            @Override
            public void regSuccess(String key, String secret, String name) {
                connect(key, secret, name);
            }

            @Override
            public void regFailed(String errorMsg) {
                LogUtils.log(TAG, "reg failed:" + errorMsg);
                if (mIotCallBack != null) {
                    mIotCallBack.onConnectMqttResult(null, false, errorMsg);
                }
            }
        }, devId, devType, devSubType, isDaily, null);
    }

    /**
     * Synchronized with closeAndExit, so a close cannot run halfway through building the
     * connection and its retry scheduler.
     */
    private synchronized void connect(String key, String secret, String name) {
        MqttOptions options = new MqttOptions();
        options.devId = devId;
        options.key = key;
        options.secret = secret;
        options.ip = System.getProperty(BROKER_HOST, "127.0.0.1");
        options.devType = String.valueOf(devType);
        options.devTypeLocal = String.valueOf(devType);
        // The stored or registered name fills both devName and name, just as devType fills both
        // devType and devTypeLocal.
        options.devName = name;
        options.devModeName = devModeName;
        options.name = name;
        options.version = version;
        options.devSubType = String.valueOf(devSubType);
        mConnection = new LocalMqttConnection(options);
        mConnection.setBaseBack(new BaseCallBack() {
            @Override
            public void onConnectMqttResult(String where, boolean isSuccess, String message, String resultMsg) {
                if (mIotCallBack != null) {
                    mIotCallBack.onConnectMqttResult(where, isSuccess, message);
                }
            }

            @Override
            public void onReceiver(String where, String topic, String message) {
                if (mIotCallBack != null) {
                    mIotCallBack.onReceiver(where, topic, message);
                }
                // The app sees every message first; only a topic containing DOWN_TOPIC is then run
                // as a command.
                if (topic.contains(LocalMqttConnection.DOWN_TOPIC)) {
                    doCommand(message);
                }
            }
        });
        mConnection.connectMqtt();
        // Paho reconnects by itself only after a first success, and a lost connection is closed
        // for good, so a connect is tried again while the broker is not connected.
        retryService = Executors.newSingleThreadScheduledExecutor();
        retryService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The catch matters: a scheduled task that throws is never run again, so one
                // failed retry would end all later retries.
                try {
                    if (mConnection != null && !MqttManagers.getInstance().hasConnectedBroker) {
                        mConnection.retryConnect();
                    }
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }
        }, RETRY_INTERVAL, RETRY_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads eventId from the JSON message and dispatches on it. A message that fails to parse is
     * logged and dropped, and an eventId matching none of the three constants does nothing.
     */
    private void doCommand(final String message) {
        String eventId;
        try {
            eventId = JSON.parseObject(message).getString("eventId");
        } catch (Exception e) {
            LogUtils.log(e);
            return;
        }
        LogUtils.log(TAG, "command:" + eventId);
        if (IOTConstant.EVENTID_1.equals(eventId)) {
            // Restarts through the app's own launch intent; an app with no launch intent or no
            // component in it is not restarted.
            Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                WatchUtils.getInstanse().restartApp(mContext.getPackageName(), launch.getComponent().getClassName());
            }
        } else if (IOTConstant.EVENTID_2.equals(eventId)) {
            mDevProcess.reBoot(mContext);
        } else if (IOTConstant.EVENTID_7.equals(eventId)) {
            // Captures the connection now, so the reply goes out on the connection that received
            // the command even if the field changes before the screenshot finishes.
            final LocalMqttConnection connection = mConnection;
            // The handler runs on the main looper, so the publish happens on the main thread;
            // messages with any other what value are ignored.
            mDevProcess.screenShot(mContext, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The screenshot's path goes back as the command's result.
                    if (msg.what == 4100) {
                        connection.publish(connection.getStatusString(message, "2", (String) msg.obj));
                    }
                }
            });
        }
    }

    public void devOffline() {
        if (mConnection != null) {
            mConnection.devOffline();
        }
    }

    /**
     * Stops the retries, the heartbeat and the watchdog, and closes the connection.
     */
    public synchronized void closeAndExit() {
        // The retries stop before the connection closes, so no scheduled retry can reconnect the
        // connection being torn down. Both fields are cleared, so a later connect starts fresh.
        if (retryService != null) {
            retryService.shutdownNow();
            retryService = null;
        }
        if (mConnection != null) {
            mConnection.forceDisConnect();
            mConnection = null;
        }
        WatchUtils.getInstanse().closeWatch();
    }
}
