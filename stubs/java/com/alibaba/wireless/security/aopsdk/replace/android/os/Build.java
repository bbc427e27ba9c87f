// Stand-in for the security SDK's android.os.Build wrapper: hands each call to android.os.Build.
package com.alibaba.wireless.security.aopsdk.replace.android.os;

public class Build {

    public static String getMODEL() {
        return android.os.Build.MODEL;
    }

    public static String getPRODUCT() {
        return android.os.Build.PRODUCT;
    }

    public static String getMANUFACTURER() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getCPU_ABI() {
        return android.os.Build.SUPPORTED_ABIS[0];
    }

    public static class VERSION {

        public static String getRELEASE() {
            return android.os.Build.VERSION.RELEASE;
        }
    }
}
