/*
 * Passes update results to SoLoader as so patches, on debuggable builds only for the scan type.
 * init must run first: it stores the application and initializes SoLoader, and until then isDebug
 * reports false, so every type is passed on. One shared instance comes from instance().
 */
package com.taobao.update.soloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.SoLoader;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.framework.UpdateLifeCycle;

public class SoPatchUpdater extends UpdateLifeCycle implements UpdateListener {
    /**
     * Static cache of the debuggable flag, where null means not read yet; once set, it holds for
     * the whole process.
     */
    private static Boolean DEBUG = null;
    private Application mApp = null;

    @Override
    public void patchProcessListener(UpdateListener.PatchListener listener) {
    }

    @Override
    public void onUpdate(boolean updated, JSONObject results, String type) {
        if (needDoPatch(type)) {
            SoLoader.processUpdateData(results);
        }
    }

    public void init(Application app) {
        LogUtils.e("soPatchUpdater init");
        this.mApp = app;
        SoLoader.init(this.mApp);
    }

    private boolean isDebug() {
        boolean debug = false;
        // Without an application nothing is cached, so a later call after init still reads the
        // real flag.
        if (this.mApp != null) {
            if (DEBUG == null) {
                try {
                    ApplicationInfo info = this.mApp.getApplicationInfo();
                    // Tests only the FLAG_DEBUGGABLE bit, so other flag bits set or clear give the
                    // same result.
                    DEBUG = Boolean.valueOf((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                } catch (Exception e) {
                    DEBUG = false;
                }
            }
            debug = DEBUG.booleanValue();
        }
        return debug;
    }

    // Debuggable builds only apply patches that come from a scan
    private boolean needDoPatch(String type) {
        return !isDebug() || UpdateConstant.SCAN.equals(type);
    }

    public String registerName() {
        return "sopatch";
    }

    /**
     * The instance is built when instance() first loads this holder class.
     */
    private static class SoPatchUpdaterHolder {
        private static final SoPatchUpdater INSTANCE = new SoPatchUpdater();
    }

    public static SoPatchUpdater instance() {
        return SoPatchUpdaterHolder.INSTANCE;
    }
}
