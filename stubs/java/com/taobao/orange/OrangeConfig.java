// Stand-in for the Orange config SDK (not on Maven Central): no config server here, so no namespace is ever loaded or updated.
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import com.taobao.orange.util.OLog;

import java.util.Collections;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String appVersion, int env, int serverType) {
        if (OLog.printLog) {
            Log.i("OrangeConfig", "init " + appKey + " " + appVersion + " env " + env);
        }
    }

    public void setIndexUpdateMode(int mode) {
    }

    /** Listeners hear only of updates; none ever comes. */
    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
    }

    public void unregisterListener(String[] namespaces) {
    }

    public void enterForeground() {
    }

    public void enterBackground() {
    }

    /** Every key reads its default. */
    public String getConfig(String namespace, String key, String defaultVal) {
        if (OLog.printLog) {
            Log.d("OrangeConfig", namespace + "." + key + " -> default " + defaultVal);
        }
        return defaultVal;
    }

    public Map<String, String> getConfigs(String namespace) {
        return Collections.emptyMap();
    }
}
