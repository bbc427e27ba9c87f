/*
 * Base for an MQTT device connection: subclasses supply connect, publish and subscribe, while this
 * class builds the JSON event payloads and runs the heartbeat. Online, offline and heartbeat
 * payloads share one shape filled from options, and the heartbeat adds an extra object from a
 * HeartInfoIml. After devStartHeart, one daemon thread publishes a heartbeat through
 * publish(String) every heartInterval ms until devStopHeart. getStatusString turns a received
 * event into a reply.
 */
package cn.ixtanix.iotservice.normal.base;

import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.iotservice.normal.callback.HeartInfoIml;
import cn.ixtanix.iotservice.normal.mode.IotHeartInfo;
import cn.ixtanix.iotservice.normal.mode.IotInfo;
import cn.ixtanix.iotservice.normal.mode.IotRepMsg;
import cn.ixtanix.iotservice.normal.mqtt.MqttOptions;
import cn.ixtanix.iotservice.normal.util.Utils;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMqttConnection {
    public static final String ALIYUN = "aliyun";
    public static final String DOWN_TOPIC = "user/downlink";
    public static final String UPLOAD_TOPIC = "user/uplink";
    /**
     * 设备在线状态
     */
    public static String devStatus = "1";
    /**
     * 应用在线状态
     */
    public static String appStatus = "1";
    /**
     * Milliseconds between heartbeats, 30000 by default; also the longest time devStopHeart waits
     * for a running tick.
     */
    public long heartInterval = 30 * 1000;
    HeartRunnable heartRun;
    /**
     * Replaced on every devStartHeart and nulled by devStopHeart, since a shut-down executor takes
     * no new tasks.
     */
    public ScheduledExecutorService heartService = new ScheduledThreadPoolExecutor(1,
            new BasicThreadFactory.Builder().namingPattern("iot_heart-%d").daemon(true).build());
    public BaseCallBack mBack;
    public MqttOptions options;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private HashMap<String, String> topicBackMap;
    /**
     * When this is null, or when it returns null, HeartRunnable installs a default supplier.
     */
    HeartInfoIml heartInfo;

    public void setBaseBack(BaseCallBack mBack) {
        this.mBack = mBack;
    }

    public BaseMqttConnection(MqttOptions options) {
        this.options = options;
    }

    public abstract void connectMqtt();

    public abstract void retryConnect();

    /**
     * Stopping first keeps at most one heartbeat executor. The first tick runs after 1000 ms, then
     * each later one heartInterval ms after the previous finishes, so a slow publish delays ticks
     * rather than overlapping them.
     */
    public void devStartHeart() {
        try {
            devStopHeart();
            heartRun = new HeartRunnable();
            heartService = new ScheduledThreadPoolExecutor(1,
                    new BasicThreadFactory.Builder().namingPattern("iot_heart-%d").daemon(true).build());
            //心跳
            heartService.scheduleWithFixedDelay(heartRun, 1000, heartInterval, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing isRunning makes a tick that still fires skip publishing. shutdown lets a running
     * tick finish, blocking the caller up to heartInterval ms before shutdownNow interrupts it.
     * The null lets a repeated call skip this block.
     */
    public void devStopHeart() {
        try {
            if (heartRun != null) {
                heartRun.isRunning = false;
            }
            if (heartService != null) {
                try {
                    heartService.shutdown();
                    heartService.awaitTermination(heartInterval, TimeUnit.MILLISECONDS);
                    heartService.shutdownNow();
                    heartService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event id 1002, deviceOnline; when options.version is null or empty (TextUtils.isEmpty covers
     * both), the version comes from Utils.getVersion.
     */
    public String getOnlineData() {
        IotInfo iotInfo = new IotInfo();
        iotInfo.setEventId("1002");
        iotInfo.setEventName("deviceOnline");
        iotInfo.setEventTime(simpleDateFormat.format(new Date()));
        IotInfo.Args args = new IotInfo.Args();
        String version = options.version;
        if (TextUtils.isEmpty(version)) {
            version = Utils.getVersion();
        }
        args.setAppVersion(version);
        args.setDeviceId(options.devId);
        args.setDeviceAlias(options.name);
        iotInfo.setArgs(args);
        return JSON.toJSONString(iotInfo);
    }

    /**
     * Same shape as getOnlineData, with id 1003 and name deviceOffline.
     */
    public String getOfflineData() {
        IotInfo iotInfo = new IotInfo();
        iotInfo.setEventId("1003");
        iotInfo.setEventName("deviceOffline");
        iotInfo.setEventTime(simpleDateFormat.format(new Date()));
        IotInfo.Args args = new IotInfo.Args();
        String version = options.version;

        if (TextUtils.isEmpty(version)) {
            version = Utils.getVersion();
        }
        args.setAppVersion(version);
        args.setDeviceId(options.devId);
        args.setDeviceAlias(options.name);
        iotInfo.setArgs(args);
        return JSON.toJSONString(iotInfo);
    }


    /**
     * Applies only from the next devStartHeart, which reads the interval when scheduling.
     */
    public void setHeartInterval(long heartInterval) {
        this.heartInterval = heartInterval;
    }

    /**
     * Id 1001, deviceHb: the online fields plus args.extra from the supplier, which must not be
     * null.
     */
    public String getHeartData(HeartInfoIml heartInfoIml) {
        IotInfo info = new IotInfo();
        info.setEventId("1001");
        info.setEventName("deviceHb");
        info.setEventTime(simpleDateFormat.format(new Date()));
        IotInfo.Args args = new IotInfo.Args();
        String version = options.version;
        if (TextUtils.isEmpty(version)) {
            version = Utils.getVersion();
        }
        args.setAppVersion(version);
        args.setDeviceId(options.devId);
        args.setDeviceAlias(options.name);
        args.setExtra(heartInfoIml.getHeartInfo());
        info.setArgs(args);
        return JSON.toJSONString(info);
    }

    public abstract void publish(String data);

    public abstract void publish(String topic, String data);

    public abstract void forceDisConnect();

    /**
     * 订阅 topic
     */
    public abstract void doSubscribe();

    class HeartRunnable implements Runnable {
        boolean isRunning = true;

        @Override
        public void run() {
            if (isRunning) {
                // With a supplier already set, getHeartInfo runs twice per tick: once for this
                // null check and again inside getHeartData.
                if (heartInfo == null || heartInfo.getHeartInfo() == null) {
                    heartInfo = new HeartInfoIml() {
                        @Override
                        public com.alibaba.fastjson.JSONObject getHeartInfo() {
                            IotHeartInfo info = new IotHeartInfo();
                            info.setDeviceStatus(devStatus);
                            info.setDeviceName(options.devName);
                            info.setDeviceAppStatus(appStatus);
                            String besnString = JSON.toJSONString(info);
                            return JSON.parseObject(besnString);
                        }
                    };
                }
                String data = getHeartData(heartInfo);
                // The subclass's single-argument publish picks the topic.
                publish(data);
                Log.i("mqtt", data);
            }
        }
    }

    public abstract void devOnline();

    public abstract void devOffline();

    /**
     * 生成2 执行状态成功
     */

    public String getStatus2String(String srcMsg) {
        // Reply with status "2" and message "success".
        return getStatusString(srcMsg, "2");
    }

    public String getStatusString(String srcMsg, String status) {
        return getStatusString(srcMsg, status, "success");
    }

    /**
     * Parses srcMsg with org.json, sets eventStatus, sets eventTime to now, and stores args.extra
     * as the fastjson string of an IotRepMsg holding errorMsg. An unparsable srcMsg gives null. A
     * srcMsg without an args object fails after the status and time edits, so that JSON is
     * returned with extra untouched.
     */
    public String getStatusString(String srcMsg, String status, String errorMsg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(srcMsg);
            jsonObject.remove("eventStatus");
            jsonObject.put("eventStatus", String.valueOf(status));
            jsonObject.remove("eventTime");
            jsonObject.put("eventTime", simpleDateFormat.format(new Date()));
            JSONObject jsonObj = jsonObject.getJSONObject("args");
            jsonObj.remove("extra");
            IotRepMsg msg = new IotRepMsg();
            msg.setRepMsg(errorMsg);
            String s = JSON.toJSONString(msg);
            jsonObj.put("extra", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject != null ? jsonObject.toString() : null;
    }

    public void setHeartInfo(HeartInfoIml heartInfo) {
        this.heartInfo = heartInfo;
    }

    public void setTopicBackMap(HashMap<String, String> topicBackMap) {
        this.topicBackMap = topicBackMap;
    }

    public HashMap<String, String> getTopicBackMap() {
        return topicBackMap;
    }
}
