// Stand-in for the mPaaS MA engine's logger registry (not on Maven Central).
package com.alipay.ma;

public class MaLogger {
    private static MaEngineLogger sLogger;

    public interface MaEngineLogger {
        boolean isDebuggable();

        void v(String tag, String message);

        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);

        void e(String tag, String message, Throwable tr);
    }

    public static void registerLogger(MaEngineLogger logger) {
        sLogger = logger;
    }

    public static void unRegisterLogger() {
        sLogger = null;
    }

    public static void d(String tag, String message) {
        MaEngineLogger logger = sLogger;
        if (logger != null) {
            logger.d(tag, message);
        }
    }
}
