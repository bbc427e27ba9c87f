/*
 * Groups Flutter-related string key constants under nested interfaces.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin;

public class FlutterConstant {

    public interface Key {

        /**
         * 携带日志埋点页面名称
         */
        String KEY_UT_PAGE_NAME = "utPageName";

    }
}
