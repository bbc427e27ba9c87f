// Stand-in for the security SDK's android.graphics.Rect wrapper: hands each call to the Rect.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

public class Rect {

    public static int width(android.graphics.Rect r) {
        return r.width();
    }

    public static int height(android.graphics.Rect r) {
        return r.height();
    }
}
