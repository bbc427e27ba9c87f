/*
 * Adapts the mtop SDK's three reply callbacks to two typed ones. A successful reply and both error
 * callbacks first build a report map and pass it to SlsLogInfo.mtopEvent. The subclass then gets
 * either the parsed payload or the reply's code and message. setParmas and setStartTime should be
 * called before the request goes out, because report reads both fields only when the reply
 * arrives.
 */
package cn.ixtanix.ticketbusiness.common.mtop;

import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The listener DMBaseMtopRequest registers: the reply's data is parsed into T (String gets the data
 * JSON as text), a failed reply gives its code and message, and every reply is logged as an mtop
 * event with the request parameters and the time taken.
 */
public abstract class DMMtopRequestListener<T> implements IRemoteBaseListener {

    private final Class<T> outClass;
    /**
     * Request parameters as text, copied into the report under "request"; the entry stays null
     * when setParmas is never called.
     */
    private String parmas;
    /**
     * Read on the same clock as System.currentTimeMillis, because report subtracts it from that
     * value.
     */
    private long startTime;

    public DMMtopRequestListener(Class<T> outClass) {
        this.outClass = outClass;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String code, String msg);

    /**
     * Login on an expired session is left to the callers' -14010006 branch.
     */
    public void setShowLoginUI(boolean showLoginUI) {
    }

    public void setParmas(String parmas) {
        this.parmas = parmas;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        report(response);
        String data = response.getDataJsonObject() == null ? null : response.getDataJsonObject().toString();
        // The unchecked cast is reached only when outClass is String, so the text is passed
        // through unparsed; any other class goes through fastjson.
        onSuccess(outClass == String.class ? (T) data : JSON.parseObject(data, outClass));
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        report(response);
        onFail(response.getRetCode(), response.getRetMsg());
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        // System errors take the same path as business errors, so they are reported once and reach
        // onFail with the reply's own code and message.
        onError(requestType, response, context);
    }

    private void report(MtopResponse response) {
        Map<String, String> map = new HashMap<>();
        map.put("api", response.getApi());
        map.put("request", parmas);
        map.put("retCode", response.getRetCode());
        map.put("retMsg", response.getRetMsg());
        // Elapsed milliseconds as text, e.g. a start of 1000 and a reply at 1350 give "350".
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
        SlsLogInfo.mtopEvent(map);
    }
}
