// Stand-in for Flutter v1's FlutterMain: there is no native Flutter library or Dart asset to load here.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    /**
     * Empty; Flutter's version throws off the main thread.
     */
    public static void startInitialization(Context applicationContext) {
    }
}
