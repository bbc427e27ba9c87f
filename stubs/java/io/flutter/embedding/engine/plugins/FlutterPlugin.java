// Stand-in for Flutter's FlutterPlugin interface (the Flutter embedding is not on Maven Central).
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final FlutterEngine flutterEngine;

        public FlutterPluginBinding(FlutterEngine flutterEngine) {
            this.flutterEngine = flutterEngine;
        }

        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        /**
         * This returns the engine's Dart executor, while Flutter's binding returns a separately
         * passed messenger.
         */
        public BinaryMessenger getBinaryMessenger() {
            return flutterEngine.getDartExecutor();
        }
    }
}
