// Stand-in for the Phenix image loader's request builder (not on Maven Central).
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private int placeholderId, errorId;
    private Drawable placeholder, error;
    private boolean skipCache;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private IPhenixListener<MemCacheMissPhenixEvent> missListener;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public PhenixCreator placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public PhenixCreator error(int resId) {
        errorId = resId;
        return this;
    }

    public PhenixCreator error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public PhenixCreator skipCache() {
        skipCache = true;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... bitmapProcessors) {
        processors = bitmapProcessors;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public PhenixCreator memCacheMissListener(IPhenixListener<MemCacheMissPhenixEvent> listener) {
        missListener = listener;
        return this;
    }

    public PhenixTicket into(ImageView view) {
        return start(view);
    }

    public PhenixTicket fetch() {
        return start(null);
    }

    /** A memory-cache hit is delivered at once on the calling thread; anything else loads in the background and is delivered on the main thread. */
    private PhenixTicket start(final ImageView view) {
        final PhenixTicket ticket = new PhenixTicket();
        StringBuilder key = new StringBuilder(String.valueOf(url));
        for (BitmapProcessor p : processors) {
            key.append('#').append(p.getId());
        }
        final String cacheKey = key.toString();
        Bitmap cached = skipCache ? null : phenix.memCache.get(cacheKey);
        if (cached != null) {
            succeed(view, cached);
            return ticket;
        }
        if (missListener != null) {
            missListener.onHappen(new MemCacheMissPhenixEvent());
        }
        if (view != null) {
            show(view, placeholder, placeholderId);
        }
        phenix.executor.execute(() -> {
            int code = -1;
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = null;
                InputStream in;
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("//")) {
                    conn = (HttpURLConnection) new URL(url.startsWith("//") ? "http:" + url : url).openConnection();
                    code = conn.getResponseCode();
                    in = code / 100 == 2 ? conn.getInputStream() : null;
                } else if (url.startsWith(SchemeInfo.FILE)) {
                    in = new FileInputStream(url.substring(SchemeInfo.FILE.length()));
                } else if (url.startsWith(SchemeInfo.ASSET)) {
                    in = phenix.context.getAssets().open(url.substring(SchemeInfo.ASSET.length()));
                } else if (url.startsWith(SchemeInfo.RES)) {
                    in = phenix.context.getResources().openRawResource(Integer.parseInt(url.substring(SchemeInfo.RES.length())));
                } else {
                    in = null;
                }
                if (in != null) {
                    try {
                        bitmap = Pexode.decode(in);
                    } finally {
                        in.close();
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                for (int i = 0; bitmap != null && i < processors.length; i++) {
                    bitmap = processors[i].process(url, (w, h, config) -> Bitmap.createBitmap(w, h, config), bitmap);
                }
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final int resultCode = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ticket.isCancelled()) {
                    return;
                }
                if (result == null) {
                    if (view != null) {
                        show(view, error, errorId);
                    }
                    if (failListener != null) {
                        failListener.onHappen(new FailPhenixEvent(resultCode));
                    }
                } else {
                    if (!skipCache) {
                        phenix.memCache.put(cacheKey, result);
                    }
                    succeed(view, result);
                }
            });
        });
        return ticket;
    }

    private void succeed(ImageView view, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(phenix.context == null ? null : phenix.context.getResources(), bitmap);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        if (succListener != null) {
            succListener.onHappen(new SuccPhenixEvent(drawable));
        }
    }

    private static void show(ImageView view, Drawable drawable, int resId) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (resId != 0) {
            view.setImageResource(resId);
        }
    }
}
