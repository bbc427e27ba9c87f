/*
 * Hosts a WebView that loads a url taken from the host activity's intent, with JavaScript and DOM
 * storage turned on. A WVJsBridge is attached so the page can call the native actions registered
 * for the activity. onCreateView does all the wiring in one pass. After that, the host drives
 * navigation through backPressed and share and can hear about finished loads through a
 * LoadListener. onDestroy unregisters the plugins registered for the activity.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixtanix.ticketbusiness.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Shows the url of the host activity's extras ("url", else "url" in the "params" map), with the JS actions.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;
    private LoadListener listener;

    public interface LoadListener {
        void onLoadFinish();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.webview_fragment, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page load, including later navigations inside the page;
                // a null listener is skipped.
                if (listener != null) {
                    listener.onLoadFinish();
                }
            }
        });
        // Runs before the bridge is attached and before the first url loads, against the same
        // activity the bridge is built with.
        new ActionConfig(getActivity()).addActions();
        webView.addJavascriptInterface(new WVJsBridge(getActivity(), webView), WVJsBridge.NAME);
        String url = getUrl(getActivity().getIntent().getExtras());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * A non-empty "url" extra wins; only when it is missing or empty is the params map read, e.g.
     * url "" with params {url: X} gives X.toString(). Null extras or no usable value give null,
     * and then nothing is loaded.
     */
    private String getUrl(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String url = extras.getString("url");
        Serializable params = extras.getSerializable("params");
        if (TextUtils.isEmpty(url) && params instanceof Map && ((Map) params).get("url") != null) {
            url = ((Map) params).get("url").toString();
        }
        return url;
    }

    /**
     * True when the WebView took the back press by going back in its own history; false leaves it
     * to the host.
     */
    public boolean backPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the url currently shown, which can differ from the one first loaded; the chooser
        // has no title.
        intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WVJsBridge.unregisterPlugins(getActivity());
    }
}
