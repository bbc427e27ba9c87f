// Stand-in for the ID-card SDK's reader factory: an IDCardReader over a transport of the given
// kind (the parameters, serial name and baud rate, have no use for the emulated module).
package com.quanetia.android.biometric.module.idcard;

import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportType;

import java.util.Map;

public class IDCardReaderFactory {

    public static IDCardReader createIDCardReader(Context context, TransportType transportType, Map<String, Object> parameters) {
        return new IDCardReader(context, transportType, parameters);
    }

    public static void destroy(IDCardReader reader) {
        reader.destroy();
    }
}
