// Stand-in for the ID-card SDK's transports (USB, HID, serial port): no reader is attached, so each
// leads to an emulated SAM module that answers GA 467 frames: reset 10 FF, status 11 FF, SAM id
// 12 FF, find 20 01, select 20 02, read 30 01 / 30 10. Other frames get no answer.
// Test entry: TransportDevice.putCard(number, name) lays a resident ID card on the reader; the
// next read takes it (once).
package com.quanetia.android.biometric.core.device;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.module.idcard.meta.IDCardReaderSendData;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransportDevice {

    private static final Queue<byte[]> CARDS = new ConcurrentLinkedQueue<>();
    private final TransportType type;
    private byte[] reply = new byte[0];
    private int replyPos;

    TransportDevice(TransportType type) {
        this.type = type;
    }

    /** The card's 256-byte text: name, sex, nation, birth, address, number ... (UTF-16LE, space-filled). */
    public static void putCard(String number, String name) {
        // Character layout: name 0–14 (cut to 15), birth date 18–25 (digits 7–14 of an 18-digit
        // number), number from 61; sex, nation, address, issuing office and validity stay spaces,
        // which a real card fills.
        char[] text = new char[128];
        Arrays.fill(text, ' ');
        name.getChars(0, Math.min(15, name.length()), text, 0);
        if (number.length() == 18) {
            number.getChars(6, 14, text, 18);
        }
        number.getChars(0, number.length(), text, 61);
        CARDS.add(new String(text).getBytes(Charset.forName("UTF-16LE")));
    }

    public TransportType getType() {
        return type;
    }

    public void init() throws BiometricTransportException {
    }

    public void open(int deviceIndex) throws BiometricTransportException {
    }

    public void close(int deviceIndex) throws BiometricTransportException {
    }

    public void free(int deviceIndex) throws BiometricTransportException {
    }

    public void destroy() {
    }

    public Object getConnectionService() {
        return null;
    }

    public void SetConfigUsb(int deviceIndex, int baudRate) throws BiometricTransportException {
    }

    public synchronized int write(int deviceIndex, byte[] data, int length, int timeout) throws BiometricTransportException {
        reply = answer(data, length);
        replyPos = 0;
        return length;
    }

    public synchronized int read(int deviceIndex, byte[] data, int length, int timeout) throws BiometricTransportException {
        int size = Math.min(length, reply.length - replyPos);
        System.arraycopy(reply, replyPos, data, 0, size);
        replyPos += size;
        return size;
    }

    private byte[] answer(byte[] request, int length) {
        if (length < 10 || request[0] != (byte) 0xAA || request[3] != (byte) 0x96) {
            return new byte[0];
        }
        int cmd = request[7] & 0xFF;
        int para = request[8] & 0xFF;
        int sw3 = 0x90;
        byte[] data = new byte[0];
        if (cmd == 0x20) {
            if (CARDS.isEmpty()) {
                sw3 = para == 1 ? 0x80 : 0x81;
            } else if (para == 1) {
                sw3 = 0x9F;
            }
        } else if (cmd == 0x30 && (para == 0x01 || para == 0x10)) {
            byte[] text = CARDS.poll();
            if (text == null) {
                sw3 = 0x41;
            } else {
                // No photo follows the text and its length field stays zero, while a real card
                // also returns a 1024-byte WLT photo.
                int header = para == 0x01 ? 4 : 6;
                data = new byte[header + text.length];
                data[0] = (byte) (text.length >> 8);
                System.arraycopy(text, 0, data, header, text.length);
            }
        } else if (cmd == 0x12) {
            data = new byte[16];
        } else if (cmd != 0x10 && cmd != 0x11) {
            return new byte[0];
        }
        byte[] body = new byte[3 + data.length];
        body[2] = (byte) sw3;
        System.arraycopy(data, 0, body, 3, data.length);
        return IDCardReaderSendData.frame(body);
    }
}
