/*
 * Sends structured log records to the cloud log service through a producer client, whose
 * credentials live in a private preference file. Every logSts call first runs checkSLSKeyExist.
 * Until a client exists, that check either fetches credentials via getAK or builds the client from
 * stored ones, and the current record is dropped. After that, it starts a credential refresh once
 * within ten minutes of expiry, while still sending with the current client. getAK stores the
 * returned credentials and signals the main-thread handler, which rebuilds the client in
 * initProducer.
 */
package cn.ixtanix.ticketbusiness.common.sls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.util.StringUtil;

import com.alibaba.analytics.utils.UTMCDevice;
import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class SlsUtil {

    /**
     * This preference file and its two keys are read by getAccountId and getSupplierId.
     */
    public static final String PREFERENCE_FLUTTER_NAME = "FlutterSharedPreferences";
    public static final String KEY_LOGIN_INFO = "flutter.sp_login_accountid";
    public static final String KEY_LOGIN_SUPPLIERID = "flutter.sp_login_supplierid";
    /**
     * Private preference file holding the credentials under the keys keyId, secretId, token and
     * expire_time.
     */
    public static final String PERFENCE_ACCESS = "PERFENCE_ACCESS";
    Context mContext;
    /**
     * The singleton is set on the first getInstance call. Later calls return it and ignore the
     * context passed in.
     */
    private static SlsUtil mUtils = null;
    /**
     * Endpoint, project and logStore are read by initProducer when it builds the producer config.
     */
    public String endpoint = "cn-beijing.log.aliyuncs.com";//日志服务的地域节点，字符串常量。注意:不能包含“http://”或者“https://”。
    public String accesskeyID = "";         //阿里云AccessKeyId，字符串常量。
    public String accessKeySecret = "";     //阿里云accesskeysecret，字符串常量。
    public String accessKeyToken = "";      //阿里云STS方式临时鉴权token，字符串常量。
    public String project = "damai-mev-client";           //阿里云日志服务的project名称，字符串常量。
    public String logStore = "maikong-android";//日志服务project内的logstore名称，字符串常量。
    public String source_ip = "";           //发日志的机器ip标识。
    public String address = "";             //发日志的机器地址。

    /**
     * Each credential accessor opens PERFENCE_ACCESS again. The string getters return null when
     * unset, and getExpireTime returns 0. With 0, checkTime becomes -600000, so any current time
     * counts as expired and triggers getAK.
     */
    public static String getAccessToken() {
        return Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE).getString("token", null);
    }

    public static void setAccessToken(String msg) {
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the new value can be read back immediately,
        // which initProducer relies on right after getAK stores it.
        sp.edit().putString("token", msg).apply();
    }

    public static String getAccesskeySecret() {
        return Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE).getString("secretId", null);
    }

    public static void setAccesskeySecret(String msg) {
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE);
        sp.edit().putString("secretId", msg).apply();
    }

    public static String getAccesskeyID() {
        return Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE).getString("keyId", null);
    }

    public static void setAccesskeyID(String msg) {
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE);
        sp.edit().putString("keyId", msg).apply();
    }

    public static long getExpireTime() {
        return Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE).getLong("expire_time", 0L);
    }

    public static void setExpireTime(long msg) {
        SharedPreferences sp = Globals.getInstance().getApplication().getSharedPreferences(PERFENCE_ACCESS, Context.MODE_PRIVATE);
        sp.edit().putLong("expire_time", msg).apply();
    }

    private SlsUtil(Context context) {
        mContext = context;
    }

    public static SlsUtil getInstance(Context context) {
        if (mUtils == null) {
            mUtils = new SlsUtil(context);
        }
        return mUtils;
    }

    /**
     * Ten minutes in milliseconds, 1000*60*10 = 600000. It is subtracted from the stored expiry so
     * credentials are refreshed before they lapse.
     */
    long expireTime10 = 1000L * 60L * 10L;//提前10分钟过期

    //初始化
    private void initProducer() {
        // Builds a new client from the credentials currently in preferences and swaps it into the
        // field. It runs both from checkSLSKeyExist and from the main-thread handler after getAK.
        try {
            String tempEndpoint = endpoint;
            String tempProject = project;
            String tempLogstore = logStore;
            String tempAccesskeyId = getAccesskeyID();
            String tempAccesskeySecret = getAccesskeySecret();
            String tempAccessKeyToken = getAccessToken();
            LogProducerConfig config = new LogProducerConfig(mContext, tempEndpoint, tempProject, tempLogstore, tempAccesskeyId, tempAccesskeySecret, tempAccessKeyToken);
            //这几个参数是选填的
            config.setPacketLogBytes(1024 * 1024);
            // Together with the 1 MiB packet byte limit above, a batch is sent once 1024 logs
            // accumulate or the 3000 packet timeout passes. The buffer is capped at 64 MiB and
            // uses one send thread.
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            config.setMaxLogDelayTime(604800);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);

            // The callback logs the same line for every upload, whatever resultcode reports.
            LogProducerCallback callback = new LogProducerCallback() {
                @Override
                public void onCall(int resultcode, String requestId, String errormsg, int logBytes, int compressedBytes) {
                Log.i("aa", "上传日志成功");
                }
            };
            // The new client is assigned before the old one is destroyed, so the field keeps
            // holding a live client while the old one shuts down.
            LogProducerClient oldClient = client;
            client = new LogProducerClient(config, callback);
            // hasInit becomes true only after construction succeeds. If LogProducerException is
            // thrown, the previous client and hasInit value stay as they were.
            hasInit = true;
            if (oldClient != null) {
                oldClient.destroyLogProducer();
            }
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is null until the first successful initProducer. logSts checks it before adding a
     * record.
     */
    private LogProducerClient client = null;
    boolean hasInit = false;

    /**
     * The static entry points resolve the singleton with the application context and forward to
     * the matching logSts overload.
     */
    public static void log(String msg) {
        SlsUtil.getInstance(Globals.getInstance().getApplication()).logSts(msg);
    }

    public static void log(String key, String msg) {
        SlsUtil.getInstance(Globals.getInstance().getApplication()).logSts(key, msg);
    }

    public static void log(String eventId, String key, String msg) {
        SlsUtil.getInstance(Globals.getInstance().getApplication()).logSts(eventId, key, msg);
    }

    public static void log(String eventId, String key, String trace, String msg) {
        SlsUtil.getInstance(Globals.getInstance().getApplication()).logSts(eventId, key, trace, msg);
    }

    /**
     * The overloads fill in defaults: an empty eventId, the key tag, and an empty trace.
     */
    public void logSts(String msg) {
        logSts("", "tag", msg);
    }

    public void logSts(String key, String msg) {
        logSts("", key, msg);

    }

    public void logSts(String eventId, String key, String msg) {
        logSts(eventId, key, "", msg);
    }

    /**
     * Each record carries two timestamps, device fields fetched on every call, the account ID, and
     * the caller's event ID, content, topic and trace. Nothing is sent unless checkSLSKeyExist
     * returns true.
     */
    public void logSts(String eventId, String key, String trace, String msg) {
        if (checkSLSKeyExist()) {
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("current_time", StringUtil.getStringDateMs());
            log.putContent("time_ms", "" + System.currentTimeMillis());
            Map<String, String> lDeviceInfoMap = UTMCDevice.getDeviceInfo(Globals.getInstance().getApplication());
            log.putContent("brand", lDeviceInfoMap.get("BRAND"));
            log.putContent("utdid", lDeviceInfoMap.get("UTDID"));
            log.putContent("imei", lDeviceInfoMap.get("IMEI"));
            log.putContent("device_model", lDeviceInfoMap.get("DEVICE_MODEL"));
            log.putContent("appversion", lDeviceInfoMap.get("APPVERSION"));
            log.putContent("resolution", lDeviceInfoMap.get("RESOLUTION"));
            log.putContent("osversion", lDeviceInfoMap.get("OSVERSION"));
            log.putContent("accountId", getAccountId());
            log.putContent("eventId", eventId);
            log.putContent("content", msg);
            log.putContent("real_topic", key);
            log.putContent("trace", trace);
            // Records are queued on the client, which batches and uploads them according to the
            // config set in initProducer.
            if (client != null) {
                client.addLog(log);
            }
        }
    }

    /**
     * 当前用户accountId
     *
     * @return 返回商家accountId
     */
    public String getAccountId() {
        String info = Globals.getInstance().getApplication().getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LOGIN_INFO, "");
        Log.i("aa", "info-->" + info);
        // A missing value falls back to the empty string, so accountId is never null.
        return TextUtils.isEmpty(info) ? "" : info;
    }

    /**
     * 当前用户supplierId
     *
     * @return 返回商家supplierId
     */
    public String getSupplierId() {
        String info = Globals.getInstance().getApplication().getSharedPreferences(PREFERENCE_FLUTTER_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LOGIN_SUPPLIERID, "");
        Log.i("aa", "info-->" + info);
        return TextUtils.isEmpty(info) ? "" : info;
    }

    //检查参数
    public boolean checkSLSKeyExist() {
        // Returns true only after initialization. Until then, every call returns false and the
        // triggering record is dropped, even when initProducer has just built the client
        // synchronously.
        boolean isExist = true;
        if (hasInit) {
            //过期前10分钟重新请求新的accessKey
            long checkTime = getExpireTime() - expireTime10;
            // Example: with a stored expiry of 1,000,000,000, checkTime is 999,400,000, so any
            // later call starts getAK while the current client keeps sending.
            if (System.currentTimeMillis() > checkTime) {
                getAK();
                //先用老的key
            }
        } else {
            String tempAccesskeyId = getAccesskeyID();
            String tempAccesskeySecret = getAccesskeySecret();
            String tempAccessKeyToken = getAccessToken();
            //过期前10分钟重新请求新的accessKey
            long checkTime = getExpireTime() - expireTime10;
            // Before initialization, any missing credential or a near expiry leads to a fetch.
            // Otherwise the client is built at once from the stored values.
            if (TextUtils.isEmpty(tempAccesskeyId) || TextUtils.isEmpty(tempAccesskeySecret) || TextUtils.isEmpty(tempAccessKeyToken)
                    || System.currentTimeMillis() > checkTime) {
                getAK();
            } else {
                initProducer();
            }
            isExist = false;
        }
        return isExist;
    }

    /**
     * isConnect stops getAK from sending a second request while one is in flight. onFinished
     * clears it.
     */
    boolean isConnect = false;
    /**
     * Message code that tells mHandler to run initProducer.
     */
    int WHAT_INIT = 100;
    /**
     * Handler binds to the main looper, so SlsUtil can be constructed on any thread. initProducer
     * then runs on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only WHAT_INIT is handled; other messages are ignored.
            if (msg.what == WHAT_INIT) {
                //初始化
                initProducer();
            }
        }
    };

    //请求key
    public void getAK() {
        // This returns without doing anything while a previous request is still pending.
        if (!isConnect) {
            isConnect = true;
            try {
                MtopRequest request = new MtopRequest();
                // 2：设置请求接口名，请根据接口文档说明填写
                request.setApiName("mtop.cn.damai.ev.exchange.client.aksk.service.DynamicAkSkService");
                // 3：设置版本,请根据接口文档说明填写
                request.setVersion("1.0");
                // 4：设置是否需要登录(true，false)，部分接口需要登录态才能请求，否则会返回4xx的错误，请根据接口文档说明填写
                request.setNeedEcode(false);
                // 5：设置参数
                MtopSLSKeyReg.Request mtopRequestParam = new MtopSLSKeyReg.Request();
                // The request body is the serialized MtopSLSKeyReg.Request carrying this fixed
                // device name.
                mtopRequestParam.setDeviceName("maikong_new");
                request.setData(JSON.toJSONString(mtopRequestParam));

                // 6：设置MtopListener，监听请求回包
                String ttid = AppConfig.getTtid();
                // The request is sent as an asynchronous POST, and the result arrives in
                // onFinished.
                Mtop lMtop = Mtop.instance(null, Globals.getInstance().getApplication(), ttid);
                lMtop.build(request, ttid)
                        .reqMethod(MethodEnum.POST)
                        .addListener(new MtopCallback.MtopFinishListener() {
                            @Override
                            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                                MtopResponse response = mtopFinishEvent.getMtopResponse();
                                if (response != null) {
                                    Log.i("TAG", "mtop:" + response.getRetCode() + "::" + response.getRetMsg());
                                }
                                // Credentials are read from the model object inside the response
                                // data. Each missing layer logs its own numbered error and leaves
                                // the stored credentials unchanged.
                                if (response != null && response.isApiSuccess()) {
                                    JSONObject jsonObject = response.getDataJsonObject();
                                    if (jsonObject != null) {
                                        JSONObject model = jsonObject.optJSONObject("model");
                                        if (model != null) {
                                            MtopSLSKeyReg.Response res = JSON.parseObject(model.toString(), MtopSLSKeyReg.Response.class);
                                            if (res != null) {
                                                String id = res.getAccesskeyID();
                                                String secret = res.getAccessKeySecret();
                                                String token = res.getSecurityToken();
                                                // The rotation time is stored as expire_time, which
                                                // checkSLSKeyExist compares with
                                                // System.currentTimeMillis.
                                                long expireTime = res.getRotationTime();
                                                setAccesskeyID(id);
                                                setAccesskeySecret(secret);
                                                setAccessToken(token);
                                                setExpireTime(expireTime);

                                                // The client is rebuilt on the main thread through
                                                // mHandler rather than in this callback.
                                                mHandler.sendEmptyMessage(WHAT_INIT);

                                            } else {
                                                Log.i("TAG", "get sls key error 0");
                                            }
                                        } else {
                                            Log.i("TAG", "get sls key error 1");
                                        }
                                    } else {
                                        Log.i("TAG", "get sls key error 2");
                                    }
                                } else {
                                    Log.i("TAG", "get sls key error 3");
                                }
                                // This reset runs on every response outcome, so the next getAK
                                // call can send again.
                                isConnect = false;
                            }
                        })
                        .asyncRequest();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("TAG", "get sls key error 4");
            }
        }
    }
}
