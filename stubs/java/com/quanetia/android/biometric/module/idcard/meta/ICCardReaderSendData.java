// Stand-in for the ID-card SDK's IC-card request frame: 02, length (high byte first, command plus
// data), command, data, XOR check over length, command and data, 03.
package com.quanetia.android.biometric.module.idcard.meta;

public class ICCardReaderSendData {

    private byte cmd;
    private byte[] data = new byte[0];

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void free() {
        cmd = 0;
        data = new byte[0];
    }

    public int getPacketLen() {
        return 6 + data.length;
    }

    public boolean Packet(byte[] out) {
        int len = 1 + data.length;
        if (len + 5 > out.length) {
            return false;
        }
        out[0] = 0x02;
        out[1] = (byte) (len >> 8);
        out[2] = (byte) len;
        out[3] = cmd;
        System.arraycopy(data, 0, out, 4, data.length);
        byte check = 0;
        for (int i = 1; i < len + 3; i++) {
            check ^= out[i];
        }
        out[len + 3] = check;
        out[len + 4] = 0x03;
        return true;
    }
}
