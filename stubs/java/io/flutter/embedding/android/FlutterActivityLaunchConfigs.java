// Stand-in for Flutter's FlutterActivityLaunchConfigs (the Flutter embedding is not on Maven Central).
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }
}
