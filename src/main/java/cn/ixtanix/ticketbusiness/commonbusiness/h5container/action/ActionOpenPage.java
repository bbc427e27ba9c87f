/*
 * Navigates to whatever URI the page passes as "url" on openPage, handing it to DMNav unchanged. A
 * missing or empty value is rejected with "error page url".
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.util.StringUtil;

public class ActionOpenPage extends DMBridgeAction {
    public ActionOpenPage(Context contextRef) {
        super(contextRef);
    }

    @Override
    public String getAction() {
        return "openPage";
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        // Unlike openWindow, which parses the raw params string itself, this action reads the url
        // through getParam.
        String page = getParam("url");
        if (StringUtil.isNullOrEmpty(page)) {
            callBack.error("error page url");
        } else {
            DMNav.from(contextReference).toUri(Uri.parse(page));
            callBack.success();
        }

        return true;
    }
}
