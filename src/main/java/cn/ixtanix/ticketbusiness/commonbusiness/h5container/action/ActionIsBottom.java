/*
 * Tells the page whether it is the first entry in the WebView history, returning "isbottompage" as
 * the inverse of canGoBack.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class ActionIsBottom extends DMBridgeAction {
    public ActionIsBottom(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        WVResult result = new WVResult();

        // Example: a freshly opened window with no earlier navigation gives isbottompage true;
        // after one link is followed it gives false.
        result.addData("isbottompage", !webView.canGoBack());

        callBack.success(result);

        return true;
    }

    @Override
    public String getAction() {
        return "isBottomPage";
    }
}
