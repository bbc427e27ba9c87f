// Stand-in for the Phenix scheduler adapter (not on Maven Central): the stand-in Phenix keeps its own thread pool.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {

    public static void setupScheduler(boolean useNewThreadModel, boolean enableCoreTaskInLowMemory) {
    }
}
