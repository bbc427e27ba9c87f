// Stand-in for the ID-card SDK's WLT photo decoder (a native library that is not here): it
// decodes nothing and reports 0 (1 would mean a decoded 102x126 BGR photo).
package com.quanetia.android.IDReader;

public class WLTService {

    public static int imgLength = 102 * 126 * 3;

    public static int wlt2Bmp(byte[] wlt, byte[] bgr) {
        return 0;
    }
}
