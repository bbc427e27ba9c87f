// Stand-in for the Phenix image loader (not on Maven Central): loads over HTTP (or file/asset/res) and decodes with BitmapFactory on background threads.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.taobao.pexode.Pexode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(16 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    Context context;
    ExecutorService executor;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public synchronized void build() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, r -> {
                Thread t = new Thread(r, "phenix");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public PhenixCreator load(String url) {
        build();
        return new PhenixCreator(this, url);
    }

    public void clearAll() {
        memCache.evictAll();
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    public static class BytesPoolBuilder {
        public Pexode.BytesPool build() {
            return new Pexode.BytesPool();
        }
    }
}
