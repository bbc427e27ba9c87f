/*
 * Records page analytics for an H5 page on usertrack. With a pageName, it may first report a click
 * built from spm-url. It then starts page tracking for the hosting Activity when source is "h5",
 * or pauses it for any other source. Tracking errors are caught and printed, and the page always
 * receives success, even when pageName is empty and nothing is recorded.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.ManageUTHelper;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.Map;

public class ActionUserTrack extends DMBridgeAction {
    public ActionUserTrack(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, WVCallBackContext callBack) {
        if (!TextUtils.isEmpty(getParam("pageName"))) {
            try {
                // The builder is created from pageName before anything else, but it is only used
                // on the h5 path when resuming page tracking.
                DamaiUTKey.Builder builder = ManageUTHelper.getInstance().createUTKeyBuilder(getParam("pageName"));
                String spmurl = getParam("spm-url");
                String alg = getParam("alg");
                if (TextUtils.isEmpty(spmurl) == false) {
                    // spm-url parts: [2] is the module, [3] is the widget
                    String[] sp = spmurl.split("\\.");
                    // With fewer than four dot-separated parts the click report is skipped. For
                    // example, "a.b.c.d" reports module c and widget d against the WebView's
                    // current URL, and "alg" is added only when present.
                    if (sp.length >= 4) {
                        String moudle = sp[2];
                        String idd = sp[3];
                        Map<String, String> pro = new HashMap<>();
                        if (TextUtils.isEmpty(alg) == false) {
                            pro.put("alg", alg);
                        }
                        UTHelper.getInstance().reportClick(ManageUTHelper.getInstance().getDamaiUTKeyBuilder(webView.getUrl(), moudle, idd, pro, true));
                    }
                }
                if (!getParam("source").equals("h5")) {
                    if (contextReference instanceof Activity) {
                        UTHelper.getInstance().onFragmentyPause(((Activity) contextReference));
                    }
                } else {
                    if (contextReference instanceof Activity) {
                        // On the h5 path onFragmentResume runs first, then the default tracker
                        // marks this action object as an H5 page inside a WebView. This inner
                        // catch covers only those two calls; the click report above has already
                        // been sent.
                        try {
                            UTHelper.getInstance().onFragmentResume(((Activity) contextReference), builder);
                            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callBack.success();
        return true;
    }

    @Override
    public String getAction() {
        return "usertrack";
    }
}
