/*
 * Receives logging calls from Flutter on the "sls_plugin" channel and forwards each one to the
 * matching static SlsLogInfo method. sharedInstance hands out a single lazily created instance,
 * and onMethodCall picks the target by comparing the method name against fixed strings, keeping no
 * state between calls.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.sls;

import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class SlsPlugin extends BaseFlutterPlugin {
    private static SlsPlugin slsPlugin = null;
    private MethodChannel channel;
    private static final String CHANNEL_NAME = "sls_plugin";
    /**日志*/
    public static SlsPlugin sharedInstance() {
        if(slsPlugin != null) {
            return slsPlugin;
        }else {
            slsPlugin = new SlsPlugin();
            return slsPlugin;
        }
    }
    public WatlasFlutterActivity flutterWrapperActivity;
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The log and page branches read single named arguments, while the button, network,
        // warning, ticket and crash branches pass the whole argument map through. A missing key
        // yields null, and a method name that matches no branch is ignored.
        if(methodCall.method.equals("log")) {
            String msg = (String)methodCall.argument("msg");
            SlsLogInfo.logString(msg);
        }else if(methodCall.method.equals("pageOnResume")){
            String pageName = (String)methodCall.argument("pageName");
            SlsLogInfo.pageResume(pageName);
        }else if(methodCall.method.equals("pagePauseTime")){
            String pageName = (String) methodCall.argument("pageName");
            String time = (String) methodCall.argument("time");
            SlsLogInfo.pagePauseTime(pageName, time);
        } else if (methodCall.method.equals("pageBtnEvent")) {
            String pageName = (String) methodCall.argument("pageName");
            String btnName = (String) methodCall.argument("btnName");
            // The full map is forwarded alongside the extracted names, so pageName and btnName
            // reach pageBtnEvent twice.
            Map map = (Map)methodCall.arguments;

            SlsLogInfo.pageBtnEvent(pageName, btnName, map);
        }else if (methodCall.method.equals("mtopEvent")) {
            SlsLogInfo.mtopEvent((Map)methodCall.arguments);
        } else if (methodCall.method.equals("warnEvent")) {
            SlsLogInfo.warnEvent((Map)methodCall.arguments);
        } else if (methodCall.method.equals("ticketResult")) {
            SlsLogInfo.ticketResult((Map)methodCall.arguments);
        } else if (methodCall.method.equals("crash")) {
            SlsLogInfo.crash((Map)methodCall.arguments);
        }
    }

    public WatlasFlutterActivity getFlutterWrapperActivity() {
        return flutterWrapperActivity;
    }
    public void setFlutterWrapperActivity(WatlasFlutterActivity flutterWrapperActivity) {
        this.flutterWrapperActivity = flutterWrapperActivity;
    }

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }
}
