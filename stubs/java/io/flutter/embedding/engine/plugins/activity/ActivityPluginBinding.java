// Stand-in for Flutter's ActivityPluginBinding: the container activity and the plugins' result and permission listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityPluginBinding {
    private final Activity activity;
    /**
     * Lists let one listener be added and then called twice; Flutter's binding keeps listeners in
     * sets.
     */
    private final List<PluginRegistry.ActivityResultListener> resultListeners = new CopyOnWriteArrayList<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new CopyOnWriteArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionListeners.add(listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        for (PluginRegistry.ActivityResultListener listener : resultListeners) {
            consumed = listener.onActivityResult(requestCode, resultCode, data) || consumed;
        }
        return consumed;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean consumed = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : permissionListeners) {
            consumed = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || consumed;
        }
        return consumed;
    }
}
