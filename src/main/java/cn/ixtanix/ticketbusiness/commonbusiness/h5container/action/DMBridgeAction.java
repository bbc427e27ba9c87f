/*
 * Base for native actions that pages call. The constructor registers the action, and execute
 * parses each call's JSON params before handing the call to doAction.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the native actions: registers itself under getAction() for its page's context.
 */
public abstract class DMBridgeAction extends WVApiPlugin {

    protected Context contextReference;
    protected WebView webView;
    private JSONObject paramsJO;

    public DMBridgeAction(Context contextRef) {
        this.contextReference = contextRef;
        // getAction runs here, before any subclass field is set, so it must not depend on them.
        WVJsBridge.registerPlugin(contextRef, getAction(), this);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBack) {
        webView = callBack.getWebView();
        // Replaced on every call, so getParam always reads the latest call's params.
        paramsJO = JSONObject.parseObject(params);
        return doAction(action, params, callBack);
    }

    protected String getParam(String key) {
        String value = paramsJO == null ? null : paramsJO.getString(key);
        // A missing key or absent params give an empty string, never null.
        return value == null ? "" : value;
    }

    public abstract boolean doAction(String actionId, String params, WVCallBackContext callBack);

    public abstract String getAction();
}
