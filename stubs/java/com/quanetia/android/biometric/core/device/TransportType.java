// Stand-in for the ID-card SDK's transport kinds.
package com.quanetia.android.biometric.core.device;

public enum TransportType {
    USB, USBHID, USBMCU, SERIALPORT, HHSERIALPORT
}
