// Stand-in for Flutter's plugin-side PluginRegistry interfaces (the Flutter embedding is not on Maven Central).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    /**
     * Empty here; Flutter's Registrar declares context() and messenger().
     */
    interface Registrar {
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
