/*
 * Closes the hosting screen when the page calls closeWindow. The page is told the result through
 * the callback, either success or an error message.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class ActionCloseWindow extends DMBridgeAction {
    public ActionCloseWindow(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        // A plain Context, such as an application context, cannot be finished, so the page gets an
        // error and nothing closes.
        if (!(contextReference instanceof Activity)) {
            callBack.error("not Activity instance");
        } else {
            Activity act = (Activity) contextReference;

            if (act == null) {
                callBack.error();
            } else {
                act.finish();
                //jsBridge回调
                callBack.success();
            }
        }

        return true;
    }

    @Override
    public String getAction() {
        return "closeWindow";
    }
}
