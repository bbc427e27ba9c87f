/*
 * Configures the analytics and performance-monitoring libraries at startup. initUtanalytics
 * registers the application with the analytics singleton only when UT is enabled in AppConfig. It
 * supplies the version, channel, request signing and debug logging through a callback object, then
 * turns off automatic page tracking. initOnlineMonitor sets the boot activities and start time
 * before initialising the monitor, and does so in the main process only. The instance methods read
 * and write the same AppConfig flag that gates initUtanalytics.
 */
package cn.ixtanix.ticketbusiness.common.user;

import android.app.Application;
import android.content.Context;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.app.AppBundle;

import com.taobao.apm.monitor.TaobaoApm;
import com.taobao.apm.monitor.TaobaoOnlineStatistics;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class AnalyticsAgent {


    public static void initUtanalytics(Context context) {
        if (AppConfig.getIsUtEnabled()) {
            UTAnalytics.getInstance().setAppApplicationInstance(
                    Globals.getInstance().getApplication(), new IUTApplication() {
                        @Override
                        public boolean isUTLogEnable() {
                            // Analytics logging follows the debug setting in AppConfig.
                            return AppConfig.isDebugable();
                        }

                        @Override
                        public String getUTAppVersion() {
                            return AppConfig.getVersion();
                        }

                        @Override
                        public String getUTChannel() {
                            // The channel reported to analytics is the ttid from AppConfig.
                            return AppConfig.getTtid();
                        }

                        @Override
                        public boolean isAliyunOsSystem() {
                            return false;
                        }

                        @Override
                        public IUTRequestAuthentication getUTRequestAuthInstance() {
                            // Requests are signed with a fresh authentication object built from
                            // the app key each time the library asks.
                            return new UTSecuritySDKRequestAuthentication(AppConfig.getAppKey());
                        }

                        @Override
                        public IUTCrashCaughtListner getUTCrashCraughtListener() {
                            return null;
                        }

                        @Override
                        public boolean isUTCrashHandlerDisable() {
                            // Disabling the crash handler, together with the null listener above,
                            // leaves crash capture out of this analytics setup.
                            return true;
                        }
                    });
            UTAnalytics.getInstance().turnOffAutoPageTrack();
        }
    }

    /**
     * The boot path is set before init so the monitor can time startup from mBootStartTime through
     * the splash and main activities; other processes skip monitoring entirely.
     */
    public static void initOnlineMonitor(Application application, final Context context, boolean isMainProcess, long mBootStartTime) {
        if (isMainProcess) {
            String[] bootActivityArray = {AppBundle.SplashMainActivity(), AppBundle.MainActivity()};
            try {
                //设置启动页面，计算启动时间
                TaobaoApm.setBootPath(bootActivityArray, mBootStartTime);

                // Debug builds turn on the monitor's test log output.
                if (AppConfig.isDebugable()) {
                    TaobaoOnlineStatistics.sTestAppMonitorLog = true;
                }

                TaobaoApm.init(application, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //-------------UT相关设置----------------------
    public void setUtEnabled(boolean isUtEnabled) {
        AppConfig.setIsUtEnabled(isUtEnabled);
    }

    public boolean isUtEnabled() {
        return AppConfig.getIsUtEnabled();
    }


}
