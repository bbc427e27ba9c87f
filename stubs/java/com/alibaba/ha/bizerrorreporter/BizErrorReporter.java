// Stand-in for the high-availability SDK's business error reporter (not on Maven Central): each report goes to android.util.Log.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        Log.e("BizErrorReporter", module.businessType + " [" + module.aggregationType + "] " + module.exceptionCode
                + ": " + module.exceptionDetail + " on " + (module.thread == null ? "?" : module.thread.getName()), module.throwable);
    }
}
