/*
 * Contract for a Flutter host activity, letting route code set the current route, report whether
 * it is active, handle back, pop itself and open URLs.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.route;

import java.util.HashMap;

/**
 * 判断是否为Flutter栈顶页面
 */

public interface FlutterActivityChecker {
    void setCurFlutterRouteName(String curFlutterRouteName);

    boolean isActive();

    void backPressed(String params);

    void popCurActivity();

    void openUrl(String url, HashMap query, HashMap params);
}
