// Stand-in for the Zenridex TPS SDK's checked exception.
package com.zenridex.tps550.api;

public class ZenridexException extends Exception {

    public ZenridexException(String message) {
        super(message);
    }
}
