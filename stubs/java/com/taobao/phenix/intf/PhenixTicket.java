// Stand-in for the Phenix image loader's request handle (not on Maven Central).
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile boolean cancelled;

    /** A cancelled request delivers nothing. */
    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
