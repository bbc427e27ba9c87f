/*
 * Bridges Flutter method-channel calls to MTOP network requests. "sendRequest" unpacks the Dart
 * arguments into sendMtop, and "getEnv" returns the ordinal of the configured environment.
 * sendMtop builds the request, registers callbacks and arms a 65 second timer. Every sendMtop
 * outcome (success, error, system error, exception or timeout) reaches Dart through Result.success
 * as a map with either a "data" key or "error_code"/"error_msg" keys. All outcomes except the
 * timeout are also reported to SlsLogInfo.mtopEvent. The static fields hasResult, resAll and
 * timedOutRes are shared across calls, so the timer only watches the most recent request.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.mtop;

import android.os.Handler;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.mtop.Apn;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.flutter.ThreadUtil;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * MTOP网络信道
 */
public class MtopPlugin extends BaseFlutterPlugin {

    /**
     * Channel name reported through getChannelName.
     */
    private static final String CHANNEL_NAME = "mtop_plugin";

    public static final String TAG = "mtop";

    /**
     * Reassigned on every request that takes the MtopBusiness branch and only read there.
     */
    private static Mtop mtopInstance;
    /**
     * Cleared when a request starts and set by whichever callback answers it. The timeout runnable
     * reads it to decide whether it still has to answer.
     */
    public static boolean hasResult = false;
    /**
     * Result of the most recent sendMtop call; a newer call replaces it, and the timeout answers
     * only this one.
     */
    public static MethodChannel.Result resAll;
    /**
     * The call that the timeout has answered; its late callbacks are dropped.
     */
    public static MethodChannel.Result timedOutRes;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that initializes
     * this class, and the timeout runs on that thread.
     */
    public static Handler handler = new Handler();
    /**
     * Only one copy is ever pending, because sendMtop removes any earlier posting before it posts
     * again 65000 ms later.
     */
    public static Runnable runnable = new Runnable() {
        public void run() {
            // 超时仍未返回结果时，回调网络超时错误
            if (!hasResult) {
                Map<String, String> m = new HashMap<>();
                m.put("error_code", "-100");
                m.put("error_msg", "网络超时");
                // Recorded before answering, so listener callbacks that arrive later for the same
                // Result compare equal to it and return without answering twice.
                timedOutRes = resAll;
                resAll.success(m);
            }
        }
    };

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }


    /**
     * Flutter端方法调用，执行对应Native方法
     */
    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Dispatches on the Dart method name; any other name is answered with notImplemented.
        switch (call.method) {
            case "sendRequest":
                // The Dart side must send a map. "apiName" is required, because sendMtop calls
                // equals on it.
                final Map arguments = (Map) call.arguments;
                String apiName = (String) arguments.get("apiName");
                String apiVer = (String) arguments.get("apiVersion");
                boolean isNeedLogin = false;
                // Defaults to false when the key is absent; the value is passed to setNeedEcode.
                if (arguments.containsKey("needLogin")) isNeedLogin = (boolean) arguments.get("needLogin");
                Map<String, String> params = null;
                // Stays null when absent, and null is then passed to convertMapToDataStr both for
                // the request data and for the SLS log.
                if (arguments.containsKey("params")) params = (Map<String, String>) arguments.get("params");
                // Read with a hyphenated key and not checked, so a missing value puts a null
                // "damai-ssid" into the common headers.
                String damai_ssid = (String) arguments.get("damai-ssid");
                sendMtop(result, apiName, apiVer, params, isNeedLogin, damai_ssid);
                break;
            case "getEnv":
                int val = 0;
                try {
                    // The ordinals 0, 1 and 2 are what sendMtop maps to ONLINE, PREPARE and TEST;
                    // if reading the environment throws, Dart receives 0.
                    val = AppConfig.getEnv().ordinal();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                result.success(val);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 公共发送MTOP
     *
     * @param res        返回回调
     * @param apiName    接口名称
     * @param apiVersion 接口版本
     * @param params     接口入参
     * @param isNeedLogin 是否需要登录ECODE
     */
    public static void sendMtop(final MethodChannel.Result res, final String apiName, final String apiVersion, final Map<String, String> params, boolean isNeedLogin, final String damai_ssid) {
        Log.e(TAG, "apiName:" + apiName);

        // The header map is attached only in the MtopBusiness branch; the apiName "1" branch sends
        // its request without it.
        Map<String, String> header = Apn.getCommonHeaderMap(); // 公共Header
        header.put("damai-ssid", damai_ssid); // 请求验证

        // Reset before the request starts, so the timer that is posted below sees false until a
        // callback answers.
        hasResult = false;
        resAll = res;

        // For apiName "1", the request is built directly on the Mtop instance with a finish
        // listener, a fixed version "1.0" and the environment switched from AppConfig. Any other
        // name takes the MtopBusiness path below, which uses apiVersion.
        if (apiName.equals("1")) {
            try {
                MtopRequest request = new MtopRequest();
                request.setApiName(apiName);
                request.setVersion("1.0");
                request.setNeedEcode(isNeedLogin);
                request.setData(ReflectUtil.convertMapToDataStr(params));

                String ttid = AppConfig.getTtid();
                Mtop instance = Mtop.instance("INNER", Globals.getInstance().getApplication().getApplicationContext(), AppConfig.getTtid());

                // Ordinal 0 selects ONLINE, 1 selects PREPARE and 2 selects TEST; any other
                // ordinal leaves the instance's environment mode untouched.
                int val = AppConfig.getEnv().ordinal();
                if (val == 0) {
                    instance.switchEnvMode(EnvModeEnum.ONLINE);
                } else if (val == 1) {
                    instance.switchEnvMode(EnvModeEnum.PREPARE);
                } else if (val == 2) {
                    instance.switchEnvMode(EnvModeEnum.TEST);
                }

                // Always sent as POST. The listener moves to the main thread through ThreadUtil
                // before using res, because Flutter results must be answered on the platform
                // thread.
                instance.build(request, ttid).reqMethod(MethodEnum.POST).addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(final MtopFinishEvent mtopFinishEvent, Object o) {
                        ThreadUtil.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The timeout already answered this Result, so this late response
                                // is dropped, including its SLS log.
                                if (res == timedOutRes) return;
                                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();

                                // A null response and a response that is not an API success both
                                // go to the error branch.
                                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                    Map<String, String> m = new HashMap<>();
                                    m.put("data", mtopResponse.getDataJsonObject().toString());
                                    Log.e(TAG, "onSuccess:" + mtopResponse.getDataJsonObject().toString());

                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("request", ReflectUtil.convertMapToDataStr(params));
                                    maps.put("response", ReflectUtil.convertMapToDataStr(m));
                                    maps.put("ssid", damai_ssid);
                                    maps.put("apiName", apiName);

                                    SlsLogInfo.mtopEvent(maps);
                                    hasResult = true;
                                    res.success(m);
                                } else {
                                    Map<String, String> m = new HashMap<>();
                                    // A null response is reported with the same "-100" code as the
                                    // timeout, together with the message "未知错误" ("unknown error").
                                    m.put("error_code", mtopResponse == null ? "-100" : mtopResponse.getRetCode());
                                    m.put("error_msg", mtopResponse == null ? "未知错误" : mtopResponse.getRetMsg());
                                    Log.e(TAG, "onError:" + (mtopResponse == null ? "-100" : mtopResponse.getRetCode())
                                            + (mtopResponse == null ? "未知错误" : mtopResponse.getRetMsg()));

                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("request", ReflectUtil.convertMapToDataStr(params));
                                    maps.put("response", ReflectUtil.convertMapToDataStr(m));
                                    maps.put("ssid", damai_ssid);
                                    maps.put("apiName", apiName);
                                    SlsLogInfo.mtopEvent(maps);
                                    hasResult = true;
                                    Log.e(TAG, m.toString());
                                    res.success(m);
                                }
                            }
                        });
                    }
                }).asyncRequest();
            } catch (final Exception e) {
                ThreadUtil.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Map<String, String> m = new HashMap<>();
                        m.put("error_code", "-100");
                        m.put("error_msg", e.toString());
                        Log.e(TAG, "onSystemError:" + e.toString());

                        Map<String, String> maps = new HashMap<>();
                        maps.put("request", ReflectUtil.convertMapToDataStr(params));
                        maps.put("response", ReflectUtil.convertMapToDataStr(m));
                        maps.put("ssid", damai_ssid);
                        maps.put("apiName", apiName);
                        SlsLogInfo.mtopEvent(maps);
                        hasResult = true;
                        res.success(m);
                    }
                });
            }
        } else {
            // 自定义的业务请求MTOP
            mtopInstance = Mtop.instance("INNER",
                    Globals.getInstance().getApplication().getApplicationContext(), AppConfig.getTtid()).registerTtid(AppConfig.getTtid());
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(apiName);
            mtopRequest.setNeedEcode(isNeedLogin);
            mtopRequest.setVersion(apiVersion);
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(params));
            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopRequest);
            mtopBusiness.headers(header);
            // Only matching API names are switched to POST; for all others reqMethod is not set
            // here.
            if (isNeedPost(apiName)) {
                mtopBusiness = mtopBusiness.reqMethod(MethodEnum.POST);
            }
            // All three callbacks follow the same steps. Each returns early if the timeout
            // answered this Result, then builds the reply map, logs request and response to SLS,
            // sets hasResult and answers. The errors carry retCode and retMsg; a success carries
            // the data JSON.
            mtopBusiness.registerListener(new IRemoteBaseListener() {
                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (res == timedOutRes) return;
                    Map<String, String> m = new HashMap<>();
                    m.put("error_code", mtopResponse.getRetCode());
                    m.put("error_msg", mtopResponse.getRetMsg());
                    Log.e(TAG, "onSystemError:" + mtopResponse.getRetCode() + mtopResponse.getRetMsg());
                    Map<String, String> maps = new HashMap<>();
                    maps.put("request", ReflectUtil.convertMapToDataStr(params));
                    maps.put("response", ReflectUtil.convertMapToDataStr(m));
                    maps.put("ssid", damai_ssid);
                    maps.put("apiName", apiName);
                    SlsLogInfo.mtopEvent(maps);
                    hasResult = true;
                    res.success(m);
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (res == timedOutRes) return;
                    Map<String, String> m = new HashMap<>();
                    // The data object is sent as a JSON string, so Dart has to decode it.
                    m.put("data", mtopResponse.getDataJsonObject().toString());
                    Log.e(TAG, "onSuccess:" + mtopResponse.getDataJsonObject().toString());

                    Map<String, String> maps = new HashMap<>();
                    maps.put("request", ReflectUtil.convertMapToDataStr(params));
                    maps.put("response", ReflectUtil.convertMapToDataStr(m));
                    maps.put("ssid", damai_ssid);
                    maps.put("apiName", apiName);
                    android.util.Log.d(TAG, "入参：" + ReflectUtil.convertMapToDataStr(params));
                    SlsLogInfo.mtopEvent(maps);
                    hasResult = true;
                    res.success(m);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    if (res == timedOutRes) return;
                    Map<String, String> m = new HashMap<>();
                    m.put("error_code", mtopResponse.getRetCode());
                    m.put("error_msg", mtopResponse.getRetMsg());
                    Log.e(TAG, "onError:" + mtopResponse.getRetCode() + mtopResponse.getRetMsg());
                    Map<String, String> maps = new HashMap<>();
                    maps.put("request", ReflectUtil.convertMapToDataStr(params));
                    maps.put("response", ReflectUtil.convertMapToDataStr(m));
                    maps.put("ssid", damai_ssid);
                    maps.put("apiName", apiName);
                    SlsLogInfo.mtopEvent(maps);
                    hasResult = true;
                    res.success(m);
                }
            });
            // The request starts before the timer is armed below, so the timer begins after the
            // request has been dispatched.
            mtopBusiness.startRequest();
        }

        // Overlapping calls share this single timer. Removing the pending posting means only the
        // latest request, the one held in resAll, gets a timeout.
        handler.removeCallbacks(runnable);

        //超时定时器，65秒
        handler.postDelayed(runnable, 65000);
    }

    /**
     * Matches by substring. For example, "x.returnDevicesBatch" contains "returnDevices" and
     * becomes POST, while a name containing none of these fragments keeps the default method.
     */
    private static boolean isNeedPost(String apiName) {
        return apiName.contains("returnDevices")
                || apiName.contains("exWarehouseDevices")
                || apiName.contains("warehouseNewDevices")
                || apiName.contains("inventoryReport")
                || apiName.contains("updateDeviceInfo");
    }

}
