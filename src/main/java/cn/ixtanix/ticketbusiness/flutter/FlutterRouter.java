/*
 * Opens Flutter pages from route URLs whose query has a non-empty flutter_path and a true
 * un_flutter flag. Both paths gather the same argument map: the original URL, an optional
 * ut_page_name stored as utPageName, and any Bundle entries. openFlutterPage hands that map to
 * FlutterBoost. buildFlutterIntent instead wraps it in a WatlasFlutterActivity intent that the
 * caller starts. Both give false or null when the URL is not a Flutter route or ALiFlutter is not
 * initialized.
 */
package cn.ixtanix.ticketbusiness.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.flutter.aliflutter.ALiFlutter;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 本类为平台化提供跳转到flutter页面的功能,类似DMNav
 *
 */

public class FlutterRouter {

    //无回调结果的request code
    public static final int NO_RESULT_REQUEST_CODE = -1;

    private FlutterRouter() {

    }

    public static FlutterRouter getInstance() {
        return SingleTonHolder.S_INSTANCE;
    }

    /**
     * The holder is loaded on the first getInstance call, so the instance is built lazily, and the
     * class loader ensures it is built once.
     */
    private static final class SingleTonHolder {
        private static final FlutterRouter S_INSTANCE = new FlutterRouter();
    }

    /**
     * 跳转到flutter界面
     *
     * @param url 跳转的flutter路由,有一些类似Android的跳转参数
     * @param requestCode 需要回调的requestCode
     */
    public boolean openWithUrl(@NonNull Activity activity, @NonNull String url, int requestCode) {
        // Goes through FlutterBoost with no page data, so activity plays no part in the launch.
        return openFlutterPage(url, null, requestCode);
    }


    /**
     * 通过Intent跳转到flutter界面
     *
     * @param url 跳转的flutter路由,有一些类似Android的跳转参数
     * @param requestCode 需要回调的requestCode
     */
    public boolean openWithUrl(@NonNull Activity activity, @NonNull String url, Bundle pageData, int requestCode) {
        Intent intent = buildFlutterIntent(url, pageData, requestCode, activity);
        // A null intent means the URL was not a Flutter route or Flutter was not ready.
        if (null != intent && null != activity) {
            // -1 launches without expecting a result. Any other value uses startActivityForResult
            // so the code returns to onActivityResult.
            if(requestCode != NO_RESULT_REQUEST_CODE){
                activity.startActivityForResult(intent,requestCode);
            }else{
                activity.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * 支持页面传参
     *
     * @param url
     * @param pageData
     */
    public boolean openFlutterPage(@NonNull String url, Bundle pageData, int requestCode) {
        Uri uri = Uri.parse(url);
        String flutterPath = uri.getQueryParameter("flutter_path");
        String utPageName = uri.getQueryParameter("ut_page_name");

        boolean isPopUp = uri.getBooleanQueryParameter("popUpView", false);

        // Android reads a boolean query value as false only for "false" or "0", ignoring case. So
        // un_flutter=1 also qualifies, and a missing flag counts as false.
        if (!TextUtils.isEmpty(flutterPath) && uri.getBooleanQueryParameter("un_flutter", false)) {
            // Opening before ALiFlutter has set up FlutterBoost is refused with a log line.
            if (!ALiFlutter.getInstance().isInit()) {
                Log.e("FlutterNav", "flutter not init");
                return false;
            }
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("_f_origin_url", uri.toString());
            if (!TextUtils.isEmpty(utPageName)){
                arguments.put("utPageName",utPageName);
            }
            // Bundle entries are copied last, so a pageData key named utPageName or _f_origin_url
            // replaces the value set above.
            if (null != pageData) {
                Set<String> keySet = pageData.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    arguments.put(key, pageData.get(key));
                }
            }
            FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder()
                    .pageName(flutterPath)
                    .arguments(arguments)
                    .requestCode(requestCode);
            FlutterBoost.instance().open(builder.build());
            return true;
        }
        return false;
    }

    /**
     * 获取Flutter end-runtime 的 activity
     *
     * @param url
     */
    public Intent buildFlutterIntent(@NonNull String url, Bundle pageData, int requestCode, Context context) {
        // Uses the same URL checks and argument map as openFlutterPage, but leaves the launch to
        // the caller.
        Uri uri = Uri.parse(url);
        String flutterPath = uri.getQueryParameter("flutter_path");

        String utPageName = uri.getQueryParameter("ut_page_name");
        if (!TextUtils.isEmpty(flutterPath) && uri.getBooleanQueryParameter("un_flutter", false)) {
            if (!ALiFlutter.getInstance().isInit()) {
                Log.e("FlutterNav", "flutter not init");
                return null;
            }
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("_f_origin_url", uri.toString());
            if (!TextUtils.isEmpty(utPageName)){
                arguments.put("utPageName",utPageName);
            }
            if (null != pageData) {
                Set<String> keySet = pageData.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    arguments.put(key, pageData.get(key));
                }
            }

            // Uses an opaque background, unlike the transparent one in FlutterNav.
            // destroyEngineWithActivity(false) keeps the cached engine alive when this activity
            // closes.
            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(WatlasFlutterActivity.class)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .destroyEngineWithActivity(false)
                    .url(flutterPath)
                    .urlParams(arguments)
                    .build(context);
            return intent;
        }
        return null;
    }


}
