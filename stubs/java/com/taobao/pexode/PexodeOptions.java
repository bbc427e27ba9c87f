// Stand-in for the Pexode image decoder's options (not on Maven Central).
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
