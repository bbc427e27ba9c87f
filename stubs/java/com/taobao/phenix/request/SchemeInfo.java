// Stand-in for the Phenix image loader's local URI schemes (not on Maven Central).
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String FILE = "file://";
    public static final String ASSET = "asset://";
    public static final String RES = "res://";

    public static String wrapFile(String absolutePath) {
        return FILE + absolutePath;
    }

    public static String wrapAsset(String assetPath) {
        return ASSET + assetPath;
    }

    public static String wrapRes(int resId) {
        return RES + resId;
    }
}
