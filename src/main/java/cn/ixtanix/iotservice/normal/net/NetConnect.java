/*
 * Registers this device with a backend by one of two routes and reports the result through an
 * IotRegCallback. regMtopDevice sends the request through an mtop gateway call, and regLocalDevice
 * sends a JSON POST to a caller-given URL. Both routes send the same fields: app version, device
 * id, MAC, type, subtype, utdid and os 2. Both read a "model" object from the reply into
 * MtopIotReg.Response. Both store the product key, secret, alias and device id through IotSpUtils
 * before checking them. Success is reported only when key, secret and alias are all non-empty.
 */
package cn.ixtanix.iotservice.normal.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.iotservice.normal.callback.IotRegCallback;
import cn.ixtanix.iotservice.normal.okhttp.OkhttpUtils;
import cn.ixtanix.iotservice.normal.util.IotSpUtils;
import cn.ixtanix.iotservice.normal.util.LogUtils;
import cn.ixtanix.iotservice.normal.util.MacUtils;
import cn.ixtanix.iotservice.normal.util.Utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static registration calls; every value needed for a request is passed in per
 * call and results persist only through IotSpUtils.
 */
public class NetConnect {

    public static final String TAG = "IotService_NetConnect";

    /**
     * 注册设备
     */
    public static void regMtopDevice(final Context mContext, final IotRegCallback callback, final String deviceId, final int devType, final int devSubType, boolean isDaily, String utdid) {

        // A null context returns before anything is sent and without calling the callback, so the
        // caller gets neither success nor failure.
        if (mContext == null) {
            LogUtils.log(TAG, "请先设置context");
            return;
        }

        final String mac = MacUtils.getMacAddress(mContext);

        try {

            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.cn.damai.ev.livecenter.client.device.register.service");
            request.setVersion("1.0");
            request.setNeedEcode(false);

            // These fields are serialized with fastjson into the request's data string; hdId is
            // set to null explicitly.
            MtopIotReg.Request mtopRequestParam = new MtopIotReg.Request();
            mtopRequestParam.setAppVersion(Utils.getVersion());
            mtopRequestParam.setDeviceId(deviceId);
            mtopRequestParam.setMac(mac);
            mtopRequestParam.setHdId(null);
            mtopRequestParam.setDeviceType(devType);
            mtopRequestParam.setDeviceSubType(devSubType);

            // A non-empty caller-supplied utdid wins; null or empty falls back to Utils.getUtdid.
            if (TextUtils.isEmpty(utdid))
                mtopRequestParam.setUtdId(Utils.getUtdid(mContext));
            else
                mtopRequestParam.setUtdId(utdid);
            mtopRequestParam.setOs(2);
            request.setData(JSON.toJSONString(mtopRequestParam));

            String ttid = Utils.getTtid(mContext);
            // The same ttid is used both to get the Mtop instance and to build the request.
            Mtop mtop = Mtop.instance(null, mContext, ttid);
            // The environment is switched on the instance before building, so isDaily true sends
            // this request to TEST and false to ONLINE.
            if (isDaily) {
                mtop.switchEnvMode(EnvModeEnum.TEST);
            } else {
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
            }
            // asyncRequest returns at once and the outcome arrives later in onFinished; exceptions
            // thrown inside the listener are not caught by the outer catch.
            mtop.build(request, ttid).reqMethod(MethodEnum.POST).addListener(new MtopCallback.MtopFinishListener() {

                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    try {
                        // The body is decoded only to log its length; any exception here is
                        // swallowed and does not change the outcome below.
                        String responseData = new String(response.getBytedata(), "UTF-8");
                        LogUtils.log(TAG, "responseData length:" + responseData.length());
                        Log.i(TAG, "responseData length:" + responseData.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only an API-level success goes on to parse; any other reply reports "mtop
                    // error".
                    if (response != null && response.isApiSuccess()) {
                        JSONObject jsonObject = response.getDataJsonObject();
                        if (jsonObject != null) {
                            JSONObject model = jsonObject.optJSONObject("model");

                            if (model != null) {
                                // The model object is turned back into text and parsed with
                                // fastjson into the shared Response type.
                                MtopIotReg.Response res = JSON.parseObject(model.toString(), MtopIotReg.Response.class);
                                if (res != null) {
                                    // On this route the key and secret arrive encoded and go
                                    // through Utils.decodeIotInfo; the alias is used as returned.
                                    String key = Utils.decodeIotInfo(res.getProductKey());
                                    String secret = Utils.decodeIotInfo(res.getDeviceSecret());
                                    String name = res.getDeviceAlias();

                                    // Values are stored before validation, so an empty key, secret
                                    // or alias still overwrites what was stored before, even when
                                    // failure is reported.
                                    IotSpUtils.setIotAppKey(mContext, key);
                                    IotSpUtils.setIotSecret(mContext, secret);
                                    IotSpUtils.setIotName(mContext, name);
                                    IotSpUtils.setDeviceId(mContext, deviceId);
                                    // Success needs all three values non-empty; for example, a
                                    // decoded key with an empty alias reports "mtop no response
                                    // data".
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(name)) {
                                        if (callback != null)
                                            callback.regSuccess(key, secret, name);
                                    } else {
                                        LogUtils.log(TAG, "mtop no response data");
                                        if (callback != null)
                                            callback.regFailed("mtop no response data");
                                    }
                                } else {
                                    LogUtils.log(TAG, "mtop no response data");
                                    if (callback != null)
                                        callback.regFailed("mtop no response data");
                                }
                            } else {
                                LogUtils.log(TAG, "mtop no response data");
                                if (callback != null)
                                    callback.regFailed("mtop no response data");
                            }
                        } else {
                            LogUtils.log(TAG, "mtop no response data");
                            if (callback != null)
                                callback.regFailed("mtop no response data");
                        }

                    } else {
                        LogUtils.log(TAG, "mtop reg failed");
                        if (callback != null)
                            callback.regFailed("mtop error");
                    }
                }
            }).asyncRequest();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "mtop reg failed");
            if (callback != null) {
                if (e != null)
                    callback.regFailed("mtop error:" + e.getMessage());
            }
        }
    }


    /**
     * Sends the registration as a JSON body to url through OkhttpUtils.sycPostRequest, passing
     * isHttps through, and there is no environment switch on this route.
     */
    public static void regLocalDevice(final Context mContext, boolean isHttps, String url, final IotRegCallback callback, final String deviceId, final int devType, final int devSubType, String utdid) {


        if (mContext == null) {
            LogUtils.log(TAG, "请先设置context");
            return;
        }

        final String mac = MacUtils.getMacAddress(mContext);

        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("appVersion", Utils.getVersion());
            map.put("deviceId", deviceId);
            map.put("mac", mac);
            // Numbers are turned into strings, so every value in the body is a JSON string:
            // devType 3 is sent as "3", and os is sent as "2".
            map.put("deviceType", "" + devType);
            map.put("deviceSubType", "" + devSubType);
            map.put("os", "2");

            if (TextUtils.isEmpty(utdid))
                map.put("utdId", Utils.getUtdid(mContext));
            else
                map.put("utdId", utdid);
            JSONObject jsonObj = new JSONObject(map);
            String body = jsonObj.toString();
            // The full request body, including MAC and device id, is logged before sending.
            LogUtils.log(TAG, body);
            OkhttpUtils.sycPostRequest(isHttps, mContext, url, body, new OkhttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String data) {

                    // the response carries the plain device secret, so it is not logged
                    LogUtils.log(TAG, "onSuccess");
                    // An empty or null reply reports "http no response data111" without attempting
                    // to parse.
                    if (!TextUtils.isEmpty(data)) {

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject != null) {
                                JSONObject model = jsonObject.optJSONObject("model");

                                if (model != null) {
                                    MtopIotReg.Response res = JSON.parseObject(model.toString(), MtopIotReg.Response.class);
                                    if (res != null) {
                                        // Unlike the mtop route, key and secret are used exactly
                                        // as returned, with no decodeIotInfo step.
                                        String key = res.getProductKey();
                                        String secret = res.getDeviceSecret();
                                        String name = res.getDeviceAlias();

                                        // As on the mtop route, values are persisted before the
                                        // non-empty check below.
                                        IotSpUtils.setIotAppKey(mContext, key);
                                        IotSpUtils.setIotSecret(mContext, secret);
                                        IotSpUtils.setIotName(mContext, name);
                                        IotSpUtils.setDeviceId(mContext, deviceId);
                                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(name)) {
                                            if (callback != null)
                                                callback.regSuccess(key, secret, name);
                                        } else {
                                            LogUtils.log(TAG, "http no response ");
                                            if (callback != null)
                                                callback.regFailed("http no response data");
                                        }
                                    } else {
                                        LogUtils.log(TAG, "http no response ");
                                        if (callback != null)
                                            callback.regFailed("http no response data");
                                    }
                                } else {
                                    LogUtils.log(TAG, "http no response ");
                                    if (callback != null)
                                        callback.regFailed("http no response data");
                                }
                            } else {
                                LogUtils.log(TAG, "http no response ");
                                if (callback != null)
                                    callback.regFailed("http no response data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.log(TAG, "http response parse error");
                            if (callback != null)
                                callback.regFailed("http error:" + e.getMessage());
                        }

                    } else {
                        LogUtils.log(TAG, "http no response ");
                        if (callback != null)
                            callback.regFailed("http no response data111");
                    }
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.log(TAG, "http no response " + msg);
                    if (callback != null)
                        callback.regFailed("http no response data11");
                }
            });

        } catch (Exception e) {
            // Catches failures raised while the body is built or the post is dispatched.
            e.printStackTrace();
            LogUtils.log(TAG, "http error");
            if (callback != null) {
                if (e != null)
                    callback.regFailed("http error:" + e.getMessage());
            }
        }
    }

}
