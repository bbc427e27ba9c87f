/*
 * Builds and starts intents for Flutter pages from route URLs, and holds the native navigation
 * processor that ALiFlutter passes in. A URL qualifies only with a non-empty flutter_path, a true
 * un_flutter flag and an initialized ALiFlutter. The intent then targets WatlasFlutterActivity on
 * the cached engine, with only the original URL as an argument.
 */
package cn.ixtanix.ticketbusiness.flutter.aliflutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

public class FlutterNav {
    private INativeNavProcessor mNativeNavProcessor;

    private FlutterNav() {
    }

    public static FlutterNav getInstance() {
        return FlutterNav.SingleTonHolder.S_INSTANCE;
    }

    private static final class SingleTonHolder {
        private static final FlutterNav S_INSTANCE = new FlutterNav();
    }

    public void setNativeNavProcessor(INativeNavProcessor nativeNavProcessor) {
        mNativeNavProcessor = nativeNavProcessor;
    }

    /**
     * Returns false without starting anything when the URL does not qualify.
     */
    public boolean openWithUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = buildFlutterIntent(url);
        if (intent == null) {
            return false;
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the Application. setFlags replaces any flags the builder set.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 获取Flutter end-runtime 的 activity
     *
     * @param url
     */
    public Intent buildFlutterIntent(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String flutterPath = uri.getQueryParameter("flutter_path");

        if (!TextUtils.isEmpty(flutterPath) && uri.getBooleanQueryParameter("un_flutter", false)) {
            if (!ALiFlutter.getInstance().isInit()) {
                Log.e("FlutterNav", "flutter not init");
                return null;
            }

            // Unlike FlutterRouter, adds no ut_page_name or extra data.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("_f_origin_url", uri.toString());
            // Built against FlutterBoost's current activity rather than the caller's context.
            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(WatlasFlutterActivity.class)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .destroyEngineWithActivity(false)
                    .url(flutterPath)
                    .urlParams(arguments)
                    .build(FlutterBoost.instance().currentActivity());
            // The action and data are set after building. The data URI is a fixed address, not the
            // route URL.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://m.app.example/flutter/page"));
            return intent;
        }
        return null;
    }

    public interface INativeNavProcessor {

        void onOpen(Context context, String pageName, Bundle params, int requestCode, FlutterBoostRouteOptions options);
    }
}
