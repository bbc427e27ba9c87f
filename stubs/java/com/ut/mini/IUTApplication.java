// Stand-in for the UT analytics SDK's app description (not on Maven Central).
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    boolean isUTLogEnable();

    String getUTAppVersion();

    String getUTChannel();

    boolean isAliyunOsSystem();

    IUTRequestAuthentication getUTRequestAuthInstance();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isUTCrashHandlerDisable();
}
