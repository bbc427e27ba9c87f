// Stand-in for the ID-card SDK's device base: it holds the transport of the given kind.
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import java.util.Map;

public class BiometricDevice {

    protected TransportDevice transportDevice;

    public BiometricDevice() {
    }

    public BiometricDevice(Context context, TransportType transportType, Map<String, Object> parameters) {
        transportDevice = new TransportDevice(transportType);
    }
}
