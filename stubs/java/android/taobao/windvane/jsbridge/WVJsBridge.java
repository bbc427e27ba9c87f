// Stand-in for WindVane's JS bridge (not on Maven Central): a JS interface ("WindVane" on the page) whose
// call(action, params) runs the action registered for the page's context on the main thread and returns
// the answer as JSON.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class WVJsBridge {
    public static final String NAME = "WindVane";
    private static final Map<Context, Map<String, WVApiPlugin>> PLUGINS = new HashMap<>();

    private final Context context;
    private final WebView webView;

    public WVJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public static synchronized void registerPlugin(Context context, String name, WVApiPlugin plugin) {
        Map<String, WVApiPlugin> plugins = PLUGINS.get(context);
        if (plugins == null) {
            plugins = new HashMap<>();
            PLUGINS.put(context, plugins);
        }
        plugins.put(name, plugin);
    }

    public static synchronized void unregisterPlugins(Context context) {
        PLUGINS.remove(context);
    }

    private static synchronized WVApiPlugin getPlugin(Context context, String name) {
        Map<String, WVApiPlugin> plugins = PLUGINS.get(context);
        return plugins == null ? null : plugins.get(name);
    }

    @JavascriptInterface
    public String call(final String action, final String params) {
        final WVCallBackContext callBack = new WVCallBackContext(webView);
        final WVApiPlugin plugin = getPlugin(context, action);
        if (plugin == null) {
            callBack.error("no handler for " + action);
            return callBack.getResult();
        }
        FutureTask<Boolean> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                plugin.execute(action, params, callBack);
            }
        }, true);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return callBack.getResult();
    }
}
