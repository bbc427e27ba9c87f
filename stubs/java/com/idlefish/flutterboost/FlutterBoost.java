// Stand-in for FlutterBoost v3 (needs the Flutter engine; not on Maven Central): one engine, the routing delegate, the top activity.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private Activity topActivity;

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        // The options are ignored and no Dart entrypoint is run on the engine, whereas
        // FlutterBoost's own setup starts the Dart side; the callback still gets the engine.
        if (engine == null) {
            engine = new FlutterEngine();
        }
        if (callback != null) {
            callback.onStart(engine);
        }
        this.delegate = delegate;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public void open(FlutterBoostRouteOptions options) {
        delegate.pushFlutterRoute(options);
    }

    /** What a Dart page's push of a native route does: the route goes to the delegate's pushNativeRoute. */
    public void pushNativeRoute(String pageName, Map<String, Object> arguments, int requestCode) {
        delegate.pushNativeRoute(new FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(new HashMap<>(arguments))
                .requestCode(requestCode)
                .build());
    }
}
