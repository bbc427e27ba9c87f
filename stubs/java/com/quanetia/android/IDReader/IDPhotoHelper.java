// Stand-in for the ID-card SDK's photo helper: a decoded 102x126 BGR photo as a Bitmap.
package com.quanetia.android.IDReader;

import android.graphics.Bitmap;

public class IDPhotoHelper {

    public static Bitmap Bgr2Bitmap(byte[] bgr) {
        int width = 102;
        int height = 126;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (bgr[3 * i + 2] & 0xFF) << 16 | (bgr[3 * i + 1] & 0xFF) << 8 | (bgr[3 * i] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
