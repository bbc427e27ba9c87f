// Stand-in for the ID-card SDK's SAM reply frame (GA 467): AA AA AA 96 69, length, SW1 SW2 SW3,
// data, XOR check over length and body. The HID transport carries the same frame here.
package com.quanetia.android.biometric.module.idcard.meta;

import java.util.Arrays;

public class IDCardReaderRetData {

    private byte[] frame = new byte[0];

    /** The whole frame length from its first 7 bytes, or -1 when they are no SAM frame. */
    public int preGetDataLen(byte[] buf) {
        if (buf[0] != (byte) 0xAA || buf[1] != (byte) 0xAA || buf[2] != (byte) 0xAA || buf[3] != (byte) 0x96 || buf[4] != 0x69) {
            return -1;
        }
        return 7 + ((buf[5] & 0xFF) << 8 | (buf[6] & 0xFF));
    }

    public boolean unPacket(byte[] buf) {
        int len = preGetDataLen(buf);
        if (len < 11 || len > buf.length) {
            return false;
        }
        frame = Arrays.copyOf(buf, len);
        return true;
    }

    public int preGetHIDDataLen(byte[] buf) {
        return preGetDataLen(buf);
    }

    public boolean unPacketHID(byte[] buf) {
        return unPacket(buf);
    }

    public byte calcCheckSum() {
        byte check = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        return check;
    }

    public byte getChecksum() {
        return frame[frame.length - 1];
    }

    public byte getSw3() {
        return frame[9];
    }

    public int getDataLen() {
        return frame.length - 11;
    }

    public void getData(byte[] out) {
        System.arraycopy(frame, 10, out, 0, Math.min(out.length, getDataLen()));
    }

    public void free() {
        frame = new byte[0];
    }
}
