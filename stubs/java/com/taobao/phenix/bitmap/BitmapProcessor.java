// Stand-in for the Phenix image loader's bitmap post-processor (not on Maven Central).
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    /** Part of the memory-cache key, so each processed variant is cached apart. */
    String getId();

    Bitmap process(String uri, BitmapSupplier bitmapSupplier, Bitmap source);

    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
