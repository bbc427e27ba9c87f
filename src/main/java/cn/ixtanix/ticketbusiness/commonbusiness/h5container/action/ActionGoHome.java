/*
 * Finishes the hosting Activity on goHome and then reports success to the page. It has the same
 * effect as closing the window.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class ActionGoHome extends DMBridgeAction {
    public ActionGoHome(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {

        // Requires the action to be built with an Activity context; unlike closeWindow, there is
        // no type check before this cast.
        Activity act = (Activity) contextReference;

        if (act == null) {
            callBack.error();
        } else {
            act.finish();
            //jsBridge回调
            callBack.success();
        }

        return true;
    }

    @Override
    public String getAction() {
        return "goHome";
    }
}
