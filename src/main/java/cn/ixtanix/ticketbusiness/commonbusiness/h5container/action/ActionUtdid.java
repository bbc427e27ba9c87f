/*
 * Returns the device UTDID to the page on getUtdid, URL-encoded and placed under "utdid".
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.ut.device.UTDevice;

import java.net.URLEncoder;

public class ActionUtdid extends DMBridgeAction {
    public ActionUtdid(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        String utdid = UTDevice.getUtdid(contextReference);

        try {
            WVResult result = new WVResult();
            // URLEncoder.encode without a charset uses the platform default and turns characters
            // such as +, / and = into %2B, %2F and %3D, so the page must decode the value. A null
            // id makes encode throw, and the catch turns that into an error callback.
            result.addData("utdid", URLEncoder.encode(utdid));
            callBack.success(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            callBack.error();
        }

        return true;
    }

    @Override
    public String getAction() {
        return "getUtdid";
    }
}
