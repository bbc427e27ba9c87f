/*
 * Router callback that resolves a URL with its query and params maps to a Class to open.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.route;

import java.util.HashMap;

public interface XURLRouterHandler {
    Class openUrlWithQueryAndParams(String url, HashMap query, HashMap params);

}
