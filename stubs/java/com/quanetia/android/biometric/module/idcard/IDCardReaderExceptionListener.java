// Stand-in for the ID-card SDK's device-error listener.
package com.quanetia.android.biometric.module.idcard;

public interface IDCardReaderExceptionListener {
    void OnException();
}
