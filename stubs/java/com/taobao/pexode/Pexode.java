// Stand-in for the Pexode image decoder (not on Maven Central): decodes with BitmapFactory.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.pexode.mimetype.MimeType;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class Pexode {
    /** BitmapFactory reads the bytes without a pool. */
    public static void setBytesPool(BytesPool pool) {
    }

    /** BitmapFactory needs no preparing. */
    public static void prepare(Context context) {
    }

    public static boolean canSupport(MimeType mimeType) {
        return Build.VERSION.SDK_INT >= mimeType.minSdk;
    }

    /** Null when the bytes are no image BitmapFactory can read. */
    public static Bitmap decode(InputStream in) throws IOException {
        byte[] bytes = IOUtils.toByteArray(in);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = PexodeOptions.CONFIG;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static class BytesPool {
    }
}
