// Stand-in for WindVane's JS API plugin base (not on Maven Central): what the bridge hands a page call to.
package android.taobao.windvane.jsbridge;

public abstract class WVApiPlugin {
    public abstract boolean execute(String action, String params, WVCallBackContext callBack);
}
