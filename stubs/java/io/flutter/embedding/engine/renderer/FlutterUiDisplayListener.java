// Stand-in for Flutter's FlutterUiDisplayListener (the Flutter embedding is not on Maven Central).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
