// Stand-in for Flutter's BinaryMessenger: carries method calls as objects, since no Dart codec runs here.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
