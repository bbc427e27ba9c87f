/*
 * Treats Flutter as supported on API level 16 and above.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.route;

import android.os.Build;

public class FlutterUtils {
    public static boolean isSupportFlutter() {
        return Build.VERSION.SDK_INT >= 16;
    }
}
