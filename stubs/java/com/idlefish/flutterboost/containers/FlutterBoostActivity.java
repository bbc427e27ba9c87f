// Stand-in for FlutterBoost v3's container activity: no Dart pages here, so it shows its page url as plain text.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText(getIntent().getStringExtra("url"));
        FlutterBoostUtils.findFlutterView(getWindow().getDecorView()).addView(page);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return FlutterBoost.instance().getEngine();
    }

    public String getUrl() {
        if (!getIntent().hasExtra("url")) {
            throw new RuntimeException("The activity url is missing");
        }
        return getIntent().getStringExtra("url");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        return (Map<String, Object>) getIntent().getSerializableExtra("url_param");
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private final Intent intent = new Intent();

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            intent.putExtra("background_mode", backgroundMode.name());
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            intent.putExtra("destroy_engine_with_activity", destroyEngineWithActivity);
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            intent.putExtra("unique_id", uniqueId);
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            intent.putExtra("url", url);
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            intent.putExtra("url_param", params instanceof HashMap ? (HashMap<String, Object>) params : new HashMap<>(params));
            return this;
        }

        /**
         * Only the extras set through the builder go in, so an intent built without uniqueId(...)
         * carries no unique id; FlutterBoost's own builder derives one from the url when none is
         * given and also names its cached engine, which this stub's activity takes from
         * provideFlutterEngine instead.
         */
        public Intent build(Context context) {
            return new Intent(intent).setClass(context, activityClass);
        }
    }
}
