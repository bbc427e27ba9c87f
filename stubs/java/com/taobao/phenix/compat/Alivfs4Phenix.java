// Stand-in for the Phenix disk-cache adapter (not on Maven Central): the stand-in Phenix caches in memory only.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {

    public static void setupDiskCache() {
    }
}
