// Stand-in for the mtop business layer (not on Maven Central): sends the request object's public
// fields as the data, with headers and query parameters, and sorts the reply for the listener.
package com.taobao.tao.remotebusiness;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private static final List<String> NOT_DATA = Arrays.asList("API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION");

    private IRemoteBaseListener listener;

    private MtopBusiness(MtopRequest request) {
        super(request);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(request);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        Map<String, String> data = new HashMap<>();
        try {
            for (Field field : input.getClass().getFields()) {
                Object value = field.get(input);
                if (Modifier.isStatic(field.getModifiers()) || value == null) {
                    continue;
                }
                if (field.getName().equals("API_NAME")) {
                    request.setApiName(value.toString());
                } else if (field.getName().equals("VERSION")) {
                    request.setVersion(value.toString());
                }
                if (!NOT_DATA.contains(field.getName())) {
                    data.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        request.setData(JSON.toJSONString(data));
        return new MtopBusiness(request);
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    public MtopBusiness headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBusiness addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    /** There is no login UI here: an expired session reaches the listener as its error code. */
    public MtopBusiness showLoginUI(boolean show) {
        return this;
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    /** The gateway always answers the original JSON. */
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        return this;
    }

    /** No device security token or cache here: every call goes to the gateway. */
    public MtopBusiness useWua() {
        return this;
    }

    public MtopBusiness useCache() {
        return this;
    }

    public void startRequest() {
        asyncRequest();
    }

    /**
     * The output class is ignored here, and onSuccess always gets a null outDo. The mtop SDK
     * instead parses the reply's data into that class and hands the result to onSuccess as outDo.
     */
    public void startRequest(Class<?> outputClass) {
        asyncRequest();
    }

    @Override
    protected void deliver(MtopResponse response) {
        if (listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            listener.onSuccess(0, response, null, reqContext);
        } else if (response.isSystemError()) {
            listener.onSystemError(0, response, reqContext);
        } else {
            listener.onError(0, response, reqContext);
        }
    }
}
