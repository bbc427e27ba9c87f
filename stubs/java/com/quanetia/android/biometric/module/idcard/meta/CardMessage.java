// Stand-in for the ID-card SDK's card message (GA 467): text and photo lengths (high byte first;
// the Ext form adds a fingerprint length), then 256 bytes of UTF-16LE text and the WLT photo.
package com.quanetia.android.biometric.module.idcard.meta;

import java.nio.charset.Charset;
import java.util.Arrays;

abstract class CardMessage {

    private byte[] text = new byte[0];
    private byte[] photo = new byte[0];

    static int length(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
    }

    /** The card type from the type mark at text byte 248: 'I' 2 (foreigner), 'J' 3 (HK/Macao/Taiwan), else 1. */
    static int type(byte[] data, int len, int header) {
        if (len < header + 250) {
            return 0;
        }
        char mark = (char) data[header + 248];
        return mark == 'I' ? 2 : mark == 'J' ? 3 : 1;
    }

    private void unPacket(byte[] data, int len, int header) {
        int textLength = length(data, 0);
        text = Arrays.copyOfRange(data, header, header + textLength);
        photo = Arrays.copyOfRange(data, header + textLength, Math.min(len, header + textLength + length(data, 2)));
    }

    public void unPacket(byte[] data, int len) {
        unPacket(data, len, 4);
    }

    public void unPacketExt(byte[] data, int len) {
        unPacket(data, len, 6);
    }

    String field(int offset, int length) {
        return new String(text, offset, length, Charset.forName("UTF-16LE")).trim();
    }

    public int getPhotolength() {
        return photo.length;
    }

    public byte[] getPhoto() {
        return photo;
    }
}
