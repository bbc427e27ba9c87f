// Stand-in for the szyd power-switch JNI of the iData70 UHF/ID-card modules: no power lines here,
// each switch reports 0 (done).
package com.szyd.jnitool;

public class UHFAndIDCardControl {

    public static int openMainPower() {
        return 0;
    }

    public static int closeMainPower() {
        return 0;
    }

    public static int IDCardOn() {
        return 0;
    }

    public static int UHFPowOn() {
        return 0;
    }

    public static int UHFPowOff() {
        return 0;
    }
}
