// Stand-in for the update SDK's runtime (not on Maven Central): its context is the running Application.
package com.taobao.update.framework;

import android.content.Context;

public class UpdateRuntime {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
