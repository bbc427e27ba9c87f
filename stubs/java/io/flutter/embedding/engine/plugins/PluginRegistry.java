// Stand-in for the Flutter engine's plugin registry and activity control: attaches plugins to the engine and the top container.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginRegistry {
    private final FlutterEngine flutterEngine;
    private final List<FlutterPlugin> plugins = new CopyOnWriteArrayList<>();
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public void add(FlutterPlugin plugin) {
        // A plugin added twice is listed and attached twice; Flutter's registry ignores a second
        // plugin of a class it already holds.
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(flutterEngine));
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /** Binds the ActivityAware plugins to activity, after unbinding them from the previous one. */
    public void attachToActivity(Activity activity) {
        if (activityBinding != null) {
            if (activityBinding.getActivity() == activity) {
                return;
            }
            detachFromActivity(activityBinding.getActivity());
        }
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity(Activity activity) {
        // A call naming any activity but the bound one does nothing; Flutter's detach takes no
        // activity.
        if (activityBinding == null || activityBinding.getActivity() != activity) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return activityBinding != null && activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
