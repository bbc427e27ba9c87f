// Stand-in for the ID-card SDK's IC-card reply frame: 02, length (high byte first, status plus
// data), status (0 is success), data, XOR check over length, status and data, 03.
package com.quanetia.android.biometric.module.idcard.meta;

import java.util.Arrays;

public class ICCardReaderRetData {

    private byte[] frame = new byte[0];

    /** The whole frame length from its first bytes, or -1 when they are no IC frame. */
    public int PreGetLen(byte[] buf) {
        if (buf[0] != 0x02) {
            return -1;
        }
        return 5 + ((buf[1] & 0xFF) << 8 | (buf[2] & 0xFF));
    }

    public boolean UnPacket(byte[] buf) {
        int len = PreGetLen(buf);
        if (len < 6 || len > buf.length || buf[len - 1] != 0x03) {
            return false;
        }
        frame = Arrays.copyOf(buf, len);
        return true;
    }

    public byte calcCheckSum() {
        byte check = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            check ^= frame[i];
        }
        return check;
    }

    public byte getChecksum() {
        return frame[frame.length - 2];
    }

    public byte getStatus() {
        return frame[3];
    }

    public int getDataLen() {
        return frame.length - 6;
    }

    public byte[] getData() {
        return Arrays.copyOfRange(frame, 4, frame.length - 2);
    }

    public void free() {
        frame = new byte[0];
    }
}
