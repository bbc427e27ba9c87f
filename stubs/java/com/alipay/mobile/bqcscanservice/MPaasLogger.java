// Stand-in for the mPaaS scan SDK's logger (not on Maven Central): hands lines to the registered logger.
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    private static BqcLogger sLogger;

    public interface BqcLogger {
        void i(String tag, StringBuilder holder);

        void d(String tag, StringBuilder holder);

        void v(String tag, StringBuilder holder);

        void w(String tag, StringBuilder holder);

        void e(String tag, StringBuilder holder);

        void e(String tag, StringBuilder holder, Throwable tr);

        boolean isDebuggable();

        StringBuilder getLocalStringBuilder();

        boolean checkStringBuilderValid(StringBuilder holder);
    }

    public static void registerBqcLogger(BqcLogger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String[] parts) {
        BqcLogger logger = sLogger;
        if (logger != null) {
            logger.d(tag, join(logger, parts));
        }
    }

    public static void e(String tag, String[] parts) {
        BqcLogger logger = sLogger;
        if (logger != null) {
            logger.e(tag, join(logger, parts));
        }
    }

    private static StringBuilder join(BqcLogger logger, String[] parts) {
        StringBuilder sb = logger.getLocalStringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
