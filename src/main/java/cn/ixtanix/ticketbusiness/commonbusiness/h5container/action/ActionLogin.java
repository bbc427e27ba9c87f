/*
 * Handles damai_login by opening the Flutter login route in a new screen. Success is reported to
 * the page straight away, before the user has actually logged in.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.H5MainActivity;

import java.util.HashMap;

public class ActionLogin extends DMBridgeAction {
    public ActionLogin(Context contextRef) {
        super(contextRef);
    }

    @Override
    public String getAction() {
        return "damai_login";
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        Bundle args = new Bundle();

        args.putString("url", "hrd://login");
        HashMap<String, Object> query = new HashMap<>();
        query.put("flutter", true);
        args.putSerializable("query", query);

        DMNav.from(contextReference).withExtras(args).forResult(H5MainActivity.REQUEST_LOGIN).toUri("damai_ticketbusiness://flutter_main");
        callBack.success();
        return true;
    }
}
