/*
 * Answers the getLoginkey bridge call with the login key read from DamaiShareperfence, placed in
 * the result under "loginkey". There is no check on the stored value, so success is always
 * reported whatever the store returns, including null or empty.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;

public class ActionGetLoginKey extends DMBridgeAction {
    public ActionGetLoginKey(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        WVResult result = new WVResult();
        result.addData("loginkey", DamaiShareperfence.getLoginKey());
        callBack.success(result);
        return true;
    }

    @Override
    public String getAction() {
        return "getLoginkey";
    }
}
