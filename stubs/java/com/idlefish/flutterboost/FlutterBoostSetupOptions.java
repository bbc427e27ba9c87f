// Stand-in for FlutterBoost v3's setup options (FlutterBoost is not on Maven Central).
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {

    public static class Builder {
        /** The shell arguments go to the Dart VM, which does not run here. */
        public Builder shellArgs(String[] shellArgs) {
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions();
        }
    }
}
