/*
 * Builds a small user-info record for the page on damai_getUserInfo. The session id comes from
 * SharedPreferencesPluginHelper and the UA field is fixed to "android". The record is serialised
 * to a JSON string with fastjson and sent as one "data" value, so the page receives a string it
 * must parse itself rather than a nested object.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ActionGetUserInfo extends DMBridgeAction {


    private Context mContext;

    public ActionGetUserInfo(Context contextRef) {
        super(contextRef);
        this.mContext = contextRef;
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        Activity contextReference = (Activity) this.contextReference;
        WVResult result = new WVResult();
        UserInfo user = new UserInfo();
        user.setDamai_ssid(SharedPreferencesPluginHelper.getInstance().getDamaiSsid());
        user.setDamai_ua("android");
        // fastjson takes the field names from the getters, giving
        // {"damai_ssid":"…","damai_ua":"android"}, so renaming a getter changes what the page
        // sees. A null session id drops the damai_ssid key entirely, since fastjson skips null
        // values by default.
        result.addData("data", JSONObject.toJSONString(user));
        callBack.success(result);
        return true;
    }

    @Override
    public String getAction() {
        return "damai_getUserInfo";
    }

    class UserInfo implements Serializable {
        String damai_ssid;
        String damai_ua;

        public String getDamai_ssid() {
            return damai_ssid;
        }

        public void setDamai_ssid(String damai_ssid) {
            this.damai_ssid = damai_ssid;
        }

        public String getDamai_ua() {
            return damai_ua;
        }

        public void setDamai_ua(String damai_ua) {
            this.damai_ua = damai_ua;
        }
    }

}
