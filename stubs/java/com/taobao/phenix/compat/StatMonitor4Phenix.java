// Stand-in for the Phenix statistics adapter (not on Maven Central): no image statistics are gathered here.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {

    public static void setupFlowMonitor(Context context, NetworkAnalyzer analyzer, int sampling, int maxSize) {
    }
}
