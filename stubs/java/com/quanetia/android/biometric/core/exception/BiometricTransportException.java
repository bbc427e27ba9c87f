// Stand-in for the ID-card SDK's transport exception.
package com.quanetia.android.biometric.core.exception;

public class BiometricTransportException extends Exception {

    private final int errorCode;

    public BiometricTransportException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
