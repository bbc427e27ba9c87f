// Stand-in for the ID-card SDK's SAM request frame (GA 467): AA AA AA 96 69, length (high byte
// first, body plus check), command, parameter, data, XOR check over length and body. The HID
// transport carries the same frame here.
package com.quanetia.android.biometric.module.idcard.meta;

public class IDCardReaderSendData {

    private byte cmd;
    private byte para;
    private byte[] data = new byte[0];

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public void setPara(byte para) {
        this.para = para;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void free() {
        cmd = 0;
        para = 0;
        data = new byte[0];
    }

    public int getPacketLen() {
        return 10 + data.length;
    }

    public boolean packet(byte[] out) {
        byte[] body = new byte[2 + data.length];
        body[0] = cmd;
        body[1] = para;
        System.arraycopy(data, 0, body, 2, data.length);
        byte[] frame = frame(body);
        if (frame.length > out.length) {
            return false;
        }
        System.arraycopy(frame, 0, out, 0, frame.length);
        return true;
    }

    public int getHIDPacketLen() {
        return getPacketLen();
    }

    public boolean packetHID(byte[] out) {
        return packet(out);
    }

    /** A SAM frame around body (request: command, parameter, data; reply: SW1-SW3, data). */
    public static byte[] frame(byte[] body) {
        int len = body.length + 1;
        byte[] frame = new byte[7 + len];
        frame[0] = frame[1] = frame[2] = (byte) 0xAA;
        frame[3] = (byte) 0x96;
        frame[4] = 0x69;
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) len;
        System.arraycopy(body, 0, frame, 7, body.length);
        byte check = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        frame[frame.length - 1] = check;
        return frame;
    }
}
