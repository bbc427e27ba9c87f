/*
 * Reports loader outcomes. Load and config-update results become AppMonitor alarms under module
 * SO_LOADER, at point loadSo or updateConfig; load results are also echoed to logcat. Error
 * descriptors are sent as business errors through BizErrorReporter.
 */
package com.taobao.soloader;

import android.app.Application;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class Monitor {
    public final static String MODULE = "SO_LOADER";
    public final static String monitorPoint_updateConfig = "updateConfig";

    public final static String monitorPoint_loadSo = "loadSo";


    /**
     * Does nothing; no counter is recorded.
     */
    public static void Count(String monitorPoint) {
    }

    public static void CommitLoadSoSucceed(String soName) {
        LogUtils.log_test(soName + " success");
        CommitSuccess(monitorPoint_loadSo, soName);
    }

    /**
     * The error code arrives as a string, and callers pass String.valueOf of the numeric code.
     */
    public static void CommitLoadSoFailed(String soName, String errorCode, String msg) {
        LogUtils.log_test(soName + " failed " + msg);
        CommitFailed(monitorPoint_loadSo, soName, errorCode, msg);
    }

    public static void CommitUpdateSucceed(String reason) {
        CommitSuccess(monitorPoint_updateConfig, reason);
    }

    /**
     * patchVersion is passed as the alarm argument, so failures are grouped per patch.
     */
    public static void CommitUpdateFailed(String patchVersion, String errorCode, String errorMsg) {
        CommitFailed(monitorPoint_updateConfig, patchVersion, errorCode, errorMsg);
    }

    private static void CommitSuccess(String monitorPoint, String reason) {
        AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, reason);
    }

    private static void CommitFailed(String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(MODULE, monitorPoint, arg, errorCode, errorMsg);
    }

    /**
     * Does nothing until ConfigManager holds an Application. The numeric code becomes the
     * exception code and the message becomes the detail, with the calling thread attached; the
     * throwable is set only when one is given.
     */
    public static void CommitError(SoLoaderConstants.SoLoaderError error, Throwable throwable) {
        Application app = ConfigManager.getInstance().app();
        if (app != null) {
            BizErrorModule bizErrorModule = new BizErrorModule();
            //业务类型
            bizErrorModule.businessType = Monitor.MODULE;
            bizErrorModule.aggregationType = AggregationType.CONTENT;
            //errorCode，异常分类Code
            bizErrorModule.exceptionCode = String.valueOf(error.errorCode);
            bizErrorModule.exceptionDetail = error.msg;
            //发生异常的线程
            bizErrorModule.thread = Thread.currentThread();
            if (throwable != null) {
                bizErrorModule.throwable = throwable;
            }
            BizErrorReporter.getInstance().send(app, bizErrorModule);
        }
    }
}
