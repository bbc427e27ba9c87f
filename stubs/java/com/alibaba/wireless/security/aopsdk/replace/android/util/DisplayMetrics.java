// Stand-in for the security SDK's android.util.DisplayMetrics wrapper: reads the fields.
package com.alibaba.wireless.security.aopsdk.replace.android.util;

public class DisplayMetrics {

    public static int getwidthPixels(android.util.DisplayMetrics dm) {
        return dm.widthPixels;
    }

    public static int getheightPixels(android.util.DisplayMetrics dm) {
        return dm.heightPixels;
    }
}
