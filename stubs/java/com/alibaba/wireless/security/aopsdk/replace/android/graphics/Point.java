// Stand-in for the security SDK's android.graphics.Point wrapper: reads the fields.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

public class Point {

    public static int getx(android.graphics.Point p) {
        return p.x;
    }

    public static int gety(android.graphics.Point p) {
        return p.y;
    }
}
