/*
 * Opens a URL supplied by the page in a new in-app webview screen on openWindow. The URL is passed
 * as the "url" extra of the "webview" page route.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.nav.NavUri;

import com.alibaba.fastjson.JSONObject;

public class ActionOpenWindow extends DMBridgeAction {
    public ActionOpenWindow(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        // params is parsed directly as a JSON object, so it must be a JSON string whose "url" is a
        // string; any other type of url value makes the cast throw. An empty or missing url gives
        // an error callback and nothing opens.
        JSONObject paramsJO = JSONObject.parseObject(params);
        String url = (String) paramsJO.get("url");

        if (TextUtils.isEmpty(url)) {
            callBack.error();
        } else {
            Bundle args = new Bundle();

            args.putString("url", url);

            DMNav.from(contextReference)
                    .setTransition(R.anim.slide_right_in, R.anim.slide_right_out)
                    .disableTransition().withExtras(args).toUri(NavUri.page("webview"));

            callBack.success();
        }

        return true;
    }

    @Override
    public String getAction() {
        return "openWindow";
    }
}
