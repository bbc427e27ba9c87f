// Stand-in for the registrant the Flutter tool generates from pubspec.yaml; the project holds no Dart package plugins.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
