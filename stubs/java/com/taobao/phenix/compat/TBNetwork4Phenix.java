// Stand-in for the Phenix network adapter (not on Maven Central): the stand-in Phenix always loads over HttpURLConnection.
package com.taobao.phenix.compat;

import android.content.Context;

public class TBNetwork4Phenix {

    public static void setupHttpLoader(Context context) {
    }

    public static void setupQualityChangedMonitor() {
    }
}
