/*
 * Answers Flutter method calls on its channel: "showToast" shows a short toast with the "msg"
 * argument over the current activity and replies with success. Any other method name gets
 * notImplemented.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.toast;

import android.widget.Toast;

import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Shows a short toast over the current Flutter page for "showToast{msg}" on "toast_plugin".
 */
public class ToastPlugin extends BaseFlutterPlugin {
    private static final String CHANNEL_NAME = "toast_plugin";

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("showToast".equals(methodCall.method)) {
            String msg = methodCall.argument("msg");
            Toast.makeText(getmCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }
}
