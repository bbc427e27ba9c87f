// Stand-in for the Phenix image loader's failure event (not on Maven Central).
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {
    private final int resultCode;

    public FailPhenixEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    /** The HTTP status when the server answered, else -1. */
    public int getResultCode() {
        return resultCode;
    }
}
