// Stand-in for the ID-card SDK's libusb bridge (native, not here): no device opens (handle 0)
// and every call fails (-1).
package com.quanetia.android.biometric;

public class SDTAPIService {

    public static long OpenDeviceByFD(int vid, int pid, int busNum, int devAddr, int fd, int inEndpoint, int outEndpoint) {
        return 0;
    }

    public static int CloseDevice(long handle) {
        return -1;
    }

    public static int resetUSB(long handle) {
        return -1;
    }

    public static int Reset(long handle) {
        return -1;
    }

    public static int Status(long handle) {
        return -1;
    }

    public static int FindIDCard(long handle, byte[] buffer) {
        return -1;
    }

    public static int SelectIDCard(long handle, byte[] buffer) {
        return -1;
    }

    public static int ReadCardManage(long handle, byte[] buffer) {
        return -1;
    }

    public static int GetSAMIDBuffer(long handle, byte[] buffer, int[] size) {
        return -1;
    }

    public static int GetSAMIDStr(long handle, byte[] buffer, int[] size) {
        return -1;
    }

    public static int ReadBaseMsgBuffer(long handle, byte[] buffer, int[] size) {
        return -1;
    }

    public static int ReadBaseFPMsgBuffer(long handle, byte[] buffer, int[] size) {
        return -1;
    }
}
