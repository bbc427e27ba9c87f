/*
 * Singleton whose status query always answers AppStatus.STATUS_NORMAL, so branches on any other
 * status are never taken.
 */
package cn.ixtanix.ticketbusiness.common.util;

/**
 * App 运行状态，见 AppStatus；应用中没有代码标记回收状态
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return AppStatus.STATUS_NORMAL;
    }
}
