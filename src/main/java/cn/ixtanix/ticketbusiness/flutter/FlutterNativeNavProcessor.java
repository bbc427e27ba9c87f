/*
 * Opens native pages on behalf of Flutter routes. onOpen builds its Bundle from the route options
 * rather than from the params argument. A "url" argument is copied in as a string, and the whole
 * argument map goes in under "params". DMNav then opens options.pageName() as a URI, carrying the
 * request code so that a result can come back.
 */
package cn.ixtanix.ticketbusiness.flutter;

import android.content.Context;
import android.os.Bundle;

import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.flutter.aliflutter.FlutterNav;

import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.HashMap;

public class FlutterNativeNavProcessor implements FlutterNav.INativeNavProcessor{
    private final static String SCAN_DEVICE = "damai_ticketbusiness://scan_device_id";

    @Override
    public void onOpen(Context context, String pageName, Bundle params, int requestCode, FlutterBoostRouteOptions options) {
        Bundle bundle = new Bundle();
        if(options.arguments().containsKey("url")){
            String url = options.arguments().get("url").toString();
            bundle.putString("url", url);

        }
        HashMap<String, Object> map = (HashMap<String, Object>) options.arguments();
        bundle.putSerializable("params", map);
        DMNav.from(context).withExtras(bundle).forResult(requestCode).toUri(options.pageName());

    }
}
