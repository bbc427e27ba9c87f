// Stand-in for FlutterBoost v3's delegate interface (FlutterBoost is not on Maven Central).
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
