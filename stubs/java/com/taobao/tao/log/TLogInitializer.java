// Stand-in for the TLog SDK's initializer (not on Maven Central): sets TLog's level; the log files, their upload and its keys are not here.
package com.taobao.tao.log;

import android.content.Context;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();
    static volatile LogLevel level = LogLevel.D;
    private LogLevel pending = LogLevel.D;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public TLogInitializer builder(Context context, LogLevel logLevel, String dir, String namePrefix, String appKey, String appVersion) {
        pending = logLevel;
        return this;
    }

    public TLogInitializer setSecurityKey(String key) {
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        return this;
    }

    public TLogInitializer setAppVersion(String appVersion) {
        return this;
    }

    public TLogInitializer setUserNick(String nick) {
        return this;
    }

    public void init() {
        level = pending;
    }
}
