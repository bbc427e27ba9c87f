// Stand-in for the ID-card SDK's USB host connection (no USB reader here, so none is made).
package com.quanetia.android.biometric.core.device.usb;

public class ZKUSBHOSTAPIService {

    private int vendorID;
    private int productID;
    private int busNum;
    private int devAddr;
    private int fd;
    private int inEndPointAddr;
    private int outEndPointAddr;

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getBusNum() {
        return busNum;
    }

    public int getDevAddr() {
        return devAddr;
    }

    public int getFD() {
        return fd;
    }

    public int getInEndPointAddr() {
        return inEndPointAddr;
    }

    public int getOutEndPointAddr() {
        return outEndPointAddr;
    }
}
