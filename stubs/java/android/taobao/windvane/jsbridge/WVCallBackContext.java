// Stand-in for WindVane's bridge callback (not on Maven Central): keeps the answer the bridge returns to the
// page and fires events into the page.
package android.taobao.windvane.jsbridge;

import android.webkit.WebView;

public class WVCallBackContext {
    private final WebView webView;
    private String result;

    public WVCallBackContext(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getResult() {
        return result;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult wvResult) {
        result = wvResult.toJsonString();
    }

    public void success(String msg) {
        answer(WVResult.SUCCESS, msg);
    }

    public void error() {
        result = new WVResult(WVResult.FAIL).toJsonString();
    }

    public void error(String msg) {
        answer(WVResult.FAIL, msg);
    }

    public void fireEvent(String event) {
        webView.evaluateJavascript("document.dispatchEvent(new Event('" + event + "'))", null);
    }

    private void answer(String ret, String msg) {
        WVResult wvResult = new WVResult(ret);
        wvResult.addData("msg", msg);
        result = wvResult.toJsonString();
    }
}
