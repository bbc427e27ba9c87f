/*
 * Moves the bridge's WebView one entry back in its history on goBack. When there is nothing to go
 * back to it reports an error instead, so this action never closes the page itself.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class ActionGoBack extends DMBridgeAction {
    public ActionGoBack(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        if (webView.canGoBack()) {
            webView.goBack();
            callBack.success();
        } else {
            callBack.error();
        }

        return true;
    }

    @Override
    public String getAction() {
        return "goBack";
    }
}
