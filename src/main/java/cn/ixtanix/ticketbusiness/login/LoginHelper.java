/*
 * Singleton front end for the stored login session id. Login state is read from and written
 * through SharedPreferencesPluginHelper. Login is started by navigating to the Flutter main route
 * with the login URL passed as a route argument.
 */
package cn.ixtanix.ticketbusiness.login;

import android.app.Activity;
import android.os.Bundle;

import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;

import java.util.HashMap;

public class LoginHelper {
    private static final LoginHelper ourInstance = new LoginHelper();

    public static LoginHelper getInstance() {
        return ourInstance;
    }

    private LoginHelper() {
    }

    /**
     * Null and empty both count as logged out, so writing an empty string is enough to end the
     * session as far as this check is concerned.
     */
    public boolean isLogin() {
        String ssid = SharedPreferencesPluginHelper.getInstance().getDamaiSsid();
        if (ssid == null || ssid.length() == 0) {
            return false;
        }
        return true;
    }

    public String getDamaiSsid() {
        return SharedPreferencesPluginHelper.getInstance().getDamaiSsid();
    }

    public void setDamaiSsid(String ssid) {
        SharedPreferencesPluginHelper.getInstance().setDamaiSsid(ssid);
    }

    /**
     * Navigates from the application context, so no result can come back; the target receives the
     * login route under "url" and a serializable query map holding flutter=true.
     */
    public void doLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "hrd://login");
        HashMap<String, Object> query = new HashMap<>();
        query.put("flutter", true);
        bundle.putSerializable("query", query);
        DMNav.from(Globals.getInstance().getApplication()).withExtras(bundle).toUri("damai_ticketbusiness://flutter_main");
    }

    /**
     * Same navigation, but started from the given activity for a result under requestCode; a null
     * activity makes the call a silent no-op.
     */
    public void doLogin(int requestCode, Activity activity) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "hrd://login");
            HashMap<String, Object> query = new HashMap<>();
            query.put("flutter", true);
            bundle.putSerializable("query", query);
            DMNav.from(activity).withExtras(bundle).forResult(requestCode).toUri("damai_ticketbusiness://flutter_main");
        }
    }
}
