// Stand-in for the Phenix mtop network adapter's error type (not on Maven Central).
package com.taobao.phenix.compat.mtop;

public class MtopIndifferentException extends Exception {
    private final int extraCode;

    public MtopIndifferentException(int extraCode) {
        this.extraCode = extraCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
