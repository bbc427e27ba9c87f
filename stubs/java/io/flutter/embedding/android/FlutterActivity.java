// Stand-in for Flutter's FlutterActivity: shows a plain FlutterView and binds the engine's plugins to it while it is on top.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FlutterActivityLaunchConfigs.BackgroundMode.transparent.name().equals(getIntent().getStringExtra("background_mode"))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        flutterEngine = provideFlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        setContentView(new FlutterView(this));
    }

    /**
     * Each call makes a new engine, where Flutter's default returns null.
     */
    public FlutterEngine provideFlutterEngine(Context context) {
        return new FlutterEngine();
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plugins bind here on resume, while Flutter binds them during onCreate.
        flutterEngine.getPlugins().attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        flutterEngine.getPlugins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
