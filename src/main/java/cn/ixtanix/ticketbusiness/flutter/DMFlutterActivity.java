/*
 * A Flutter activity whose engine setup registers all generated plugins on the engine it receives,
 * and does nothing more.
 */
package cn.ixtanix.ticketbusiness.flutter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class DMFlutterActivity extends FlutterActivity {

    public DMFlutterActivity() {
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
