// Stand-in for the ARUP uploader's global settings (not on Maven Central): uploads here all go to the gateway (UploaderCreator).
package com.uploader.export;

import android.content.Context;

public class UploaderGlobal {

    public static void setContext(Context context) {
    }

    /**
     * Ignored here, since uploads always go to gateway.url, whereas the uploader picks its server
     * from these.
     */
    public static void putElement(int environment, String appKey) {
    }

    public static void putDependency(IUploaderDependency dependency) {
    }
}
