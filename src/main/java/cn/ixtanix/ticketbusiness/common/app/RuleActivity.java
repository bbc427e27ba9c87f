/*
 * Shows a rule page in a WebView: the URL and which title to use come from the HashMap extra read
 * by ruleParams, and the left header closes the page.
 */
package cn.ixtanix.ticketbusiness.common.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixtanix.ticketbusiness.R;

import java.util.HashMap;

/**
 * 隐私政策与用户协议页，extra "params" = {privateRule, url}
 */
public class RuleActivity extends BaseActivity {

    @Override
    public void initView() {
        WebView webView = (WebView) findViewById(R.id.mWebView);
        // A WebViewClient keeps link navigation inside this WebView rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ruleParams().get("url"));
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> ruleParams() {
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        // Re-reads the intent on each call and gives an empty map when the extra is missing, so
        // lookups return null instead of throwing.
        return params == null ? new HashMap<String, String>() : params;
    }

    @Override
    protected String setTitle() {
        // Only the exact string "true" selects the privacy-policy title; a missing or other value
        // gives the user-agreement title.
        return "true".equals(ruleParams().get("privateRule")) ? "隐私政策" : "用户协议";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rule;
    }

    @Override
    public void dealHeaderClick(int headerIndex) {
        // Other header buttons are ignored.
        if (headerIndex == HEADER_LEFT_ICON || headerIndex == HEADER_LEFT_TEXT) {
            finish();
        }
    }
}
