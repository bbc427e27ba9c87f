/*
 * Turns tracking calls from Flutter on the "ut_plugin" channel into analytics reports through
 * UTHelper and mirrors each handled call into SlsLogInfo as a flat string map. Click events build
 * a DamaiUTKey.Builder via clickUT, page events are passed to the attached WatlasFlutterActivity,
 * and custom events go straight to reportCustomUT, while getMap flattens the same arguments for
 * the SLS log. sharedInstance hands out one lazily created instance, and setFlutterWrapperActivity
 * must be called for page events to reach an activity.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.ut;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UTPlugin extends BaseFlutterPlugin {
    private static UTPlugin utPlugin = null;
    private MethodChannel channel;
    private static final String CHANNEL_NAME = "ut_plugin";
    /**日志*/
    public static UTPlugin sharedInstance() {
        if(utPlugin != null) {
            return utPlugin;
        }else {
            utPlugin = new UTPlugin();
            return utPlugin;
        }
    }
    public WatlasFlutterActivity flutterWrapperActivity;
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if(methodCall.method.equals("clickEvent")){//纯点击埋点
            Map map = (Map)methodCall.arguments;
            String pageName = (String) map.get("pageName");
            String moduleName = (String) map.get("moduleName");
            String widgetName = (String) map.get("widgetName");
            Map<String,String> properties = (Map<String,String>) map.get("properties");
            // clickUT runs before getMap, and cleanMap edits the properties map from the call's
            // arguments in place, so the SLS log below sees the properties with empty keys already
            // removed.
            DamaiUTKey.Builder builder = clickUT(pageName,moduleName,widgetName,properties,false);

            UTHelper.getInstance().reportClick(builder);

            SlsLogInfo.logMap(getMap(methodCall));
        } else if(methodCall.method.equals("clickPageEvent")){//点击打开新页埋点
            Map map = (Map)methodCall.arguments;
            String pageName = (String) map.get("pageName");
            String moduleName = (String) map.get("moduleName");
            String widgetName = (String) map.get("widgetName");
            Map<String,String> properties = (Map<String,String>) map.get("properties");
            // Same as clickEvent except that the builder is flagged as opening a new page.
            DamaiUTKey.Builder builder = clickUT(pageName,moduleName,widgetName,properties,true);

            UTHelper.getInstance().reportClick(builder);

            SlsLogInfo.logMap(getMap(methodCall));
        }else if(methodCall.method.equals("pageEvent")){//页面埋点
            Map map = (Map)methodCall.arguments;
            String pageName = (String) map.get("pageName");
            String moduleName = (String) map.get("moduleName");
            String widgetName = (String) map.get("widgetName");
            Map<String,String> properties = (Map<String,String>) map.get("properties");

            // Without an attached activity the page data is dropped, but the call is still written
            // to the SLS log.
            if(flutterWrapperActivity != null) {
                flutterWrapperActivity.setPageName(pageName,moduleName,widgetName,properties);
            }

            SlsLogInfo.logMap(getMap(methodCall));
        } else if (methodCall.method.equals("customEvent")) {//自定义埋点
            Map map = (Map)methodCall.arguments;
            String pageName = (String) map.get("pageName");
            String customName = (String) map.get("customName");
            Map<String, String> properties = (Map<String, String>) map.get("properties");
            // Custom events skip the builder and cleanMap, so properties with empty keys are
            // reported as received.
            UTHelper.getInstance().reportCustomUT(properties, customName, pageName);

            SlsLogInfo.logMap(getMap(methodCall));
        } else{
            // Any other method name is answered as not implemented and is not logged.
            result.notImplemented();
        }
    }

    /**
     * 获取SLS埋点对应的Map
     */
    public HashMap<String, String> getMap(MethodCall methodCall){
        // Copies the four name fields only when their keys are present, then merges properties
        // last, so a property with the same key wins; for example pageName a with properties
        // {pageName: b} logs pageName b. The four names are cast to String, so a non-String value
        // there throws ClassCastException, while property values are copied without a check.
        HashMap<String, String> map = new HashMap<>();
        Map chanMap = (Map) methodCall.arguments;
        if (chanMap.containsKey("pageName")) {
            String pageName = (String) chanMap.get("pageName");
            map.put("pageName", pageName);
        }
        if (chanMap.containsKey("customName")) {
            String customName = (String) chanMap.get("customName");
            map.put("customName", customName);
        }
        if (chanMap.containsKey("moduleName")) {
            String moduleName = (String) chanMap.get("moduleName");
            map.put("moduleName", moduleName);
        }
        if (chanMap.containsKey("widgetName")) {
            String widgetName = (String) chanMap.get("widgetName");
            map.put("widgetName", widgetName);
        }
        Map<String, String> properties = (Map<String, String>) chanMap.get("properties");
        if (properties != null && properties.size() > 0) {
            map.putAll(properties);
        }
        return map;
    }

    //纯点击(无逻辑处理)
    public DamaiUTKey.Builder clickUT(String pageName, String moduleName, String widgetName, Map<String, String> Properties, boolean
            gotoPage) {
        // Only forwards to getDamaiUTKeyBuilder, with the boolean boxed for its Boolean parameter.
        DamaiUTKey.Builder builder = getDamaiUTKeyBuilder(pageName, moduleName, widgetName, Properties, gotoPage);
        return builder;
    }

    public DamaiUTKey.Builder getDamaiUTKeyBuilder(String pageName, String moduleName, String widgetName, Map<String,
            String> map, Boolean gotoPage) {
        // Removing empty keys first keeps them out of the properties given to the builder; the
        // caller's map itself is changed.
        cleanMap(map);
        return new DamaiUTKey.Builder().PageName(pageName).ModuleName(moduleName).WidgetName(widgetName).OpenNewActivity
                (gotoPage).Properties(map);
    }

    private void cleanMap(Map<String, String> map) {
        // Removal goes through the iterator because deleting from the key set inside a for-each
        // loop would throw ConcurrentModificationException; TextUtils.isEmpty removes both null
        // and empty keys.
        if (map != null && map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    iterator.remove();
                }
            }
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
