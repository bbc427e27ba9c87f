// Stand-in for the Pexode image decoder (not on Maven Central): decodes with BitmapFactory.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.pexode.mimetype.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public class Pexode {
    private static volatile BytesPool bytesPool = new BytesPool();

    public static void setBytesPool(BytesPool pool) {
        bytesPool = pool;
    }

    /** BitmapFactory needs no preparing. */
    public static void prepare(Context context) {
    }

    public static boolean canSupport(MimeType mimeType) {
        return Build.VERSION.SDK_INT >= mimeType.minSdk;
    }

    /** Null when the bytes are no image BitmapFactory can read. */
    public static Bitmap decode(InputStream in) throws IOException {
        BytesPool pool = bytesPool;
        byte[] buffer = pool.take();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = PexodeOptions.CONFIG;
            return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), options);
        } finally {
            pool.give(buffer);
        }
    }

    /** Read buffers kept for reuse between decodes. */
    public static class BytesPool {
        private final ArrayDeque<byte[]> free = new ArrayDeque<>();

        synchronized byte[] take() {
            byte[] b = free.poll();
            return b != null ? b : new byte[16 * 1024];
        }

        synchronized void give(byte[] b) {
            if (free.size() < 4) {
                free.push(b);
            }
        }
    }
}
