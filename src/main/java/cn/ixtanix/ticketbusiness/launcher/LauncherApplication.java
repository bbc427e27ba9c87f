/*
 * Application entry point that sets up process-wide state on start and holds back all third-party
 * SDK setup until the user has agreed to the privacy terms. onCreate records the boot time and
 * publishes itself in the static mApp and the globals holder. It then installs the exception
 * handler and lifecycle tracking, and runs initThirdSDK only if the stored agreement flag is set.
 * Otherwise another caller must invoke initThirdSDK later, and only after onCreate has run,
 * because that method reads mApp and sBootStartTime.
 */
package cn.ixtanix.ticketbusiness.launcher;

import android.os.SystemClock;

import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.OrangeConfigCenter;
import cn.ixtanix.ticketbusiness.common.base.DMBaseApplication;
import cn.ixtanix.ticketbusiness.common.tlog.TLogAgent;
import cn.ixtanix.ticketbusiness.common.uploader.AusConfigCenter;
import cn.ixtanix.ticketbusiness.common.user.AnalyticsAgent;
import cn.ixtanix.ticketbusiness.common.user.UTAppLaunchManager;
import cn.ixtanix.ticketbusiness.common.util.SmdtUtil;
import cn.ixtanix.ticketbusiness.commonbusiness.screenshot.ScreenShotDetector;
import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.flutter.aliflutter.ALiFlutter;
import cn.ixtanix.ticketbusiness.launcher.utils.DmExceptionHandler;
import cn.ixtanix.ticketbusiness.launcher.utils.SpUtils;
import cn.ixtanix.ticketbusiness.popcorn.lifecycle.TicketAppLifecycle;
import cn.ixtanix.ticketbusiness.popcorn.util.EnvSettingUtil;

/**
 * 应用入口：第三方 SDK 在用户同意隐私协议后才初始化
 */
public class LauncherApplication extends DMBaseApplication {

    public static LauncherApplication mApp;

    /**
     * Uptime in milliseconds taken in onCreate. It is static so that a later initThirdSDK call can
     * still pass the original boot time to the online monitor.
     */
    private static long sBootStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        sBootStartTime = SystemClock.uptimeMillis();
        mApp = this;
        Globals.getInstance().setApplication(this);
        DmExceptionHandler.getInstance().init(this);
        TicketAppLifecycle.init(this);
        // Without a stored agreement no SDK starts here, and initThirdSDK has to be called once
        // consent is given.
        if (SpUtils.getAgreePrivate(this)) {
            initThirdSDK();
        }
    }

    /**
     * Static so it can run after consent without an instance, but it dereferences mApp, so it must
     * not run before onCreate. Global info is filled in first, and the Flutter engine is
     * configured last with a processor for native navigation requests.
     */
    public static void initThirdSDK() {
        Globals.getInstance().initGlobalsInfo(mApp, mApp);
        OrangeConfigCenter.init(mApp);
        AnalyticsAgent.initUtanalytics(mApp);
        AnalyticsAgent.initOnlineMonitor(mApp, mApp, true, sBootStartTime);
        TLogAgent.initTlog(mApp);
        AusConfigCenter.getInstance().initUploader(mApp);
        ScreenShotDetector.getInstance().startDetect(mApp);
        UTAppLaunchManager.getInstance().trackAppLaunch();
        SmdtUtil.init(mApp).openDog();
        EnvSettingUtil.registerLifecycleListener();
        EnvSettingUtil.showPopcornFloatIcon();
        ALiFlutter.getInstance().init(new ALiFlutter.InitConfigBuilder(mApp)
                .setNativeNavProcessor(new FlutterNativeNavProcessor())
                .build());
    }
}
