/*
 * Returns the fully qualified class names of the main screen, the splash screen and a service as
 * plain strings, so callers can name these components without importing their classes.
 */
package cn.ixtanix.ticketbusiness.common.app;

/*@description:Activity 字符串相关配置管理类
* */
public class AppBundle {
    AppBundle() {
    }

    /*常用功能*/
    public static String MainActivity() {
        return "cn.ixtanix.ticketbusiness.homepage.MainActivity";
    }

    public static String SplashMainActivity() {
        return "cn.ixtanix.ticketbusiness.launcher.SplashMainActivity";
    }
    public static String TickletService() {
        return "cn.ixtanix.ticketbusiness.service.TickletService";
    }

}
