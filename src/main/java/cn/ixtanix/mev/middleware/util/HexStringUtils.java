/*
 * Converts bytes to hex text, strips the frame preamble and builds the sum checksum.
 */
package cn.ixtanix.mev.middleware.util;

import cn.ixtanix.ticket.middleware.control.module.RfidUtil;

import java.util.Arrays;

/**
 * Hex and checksum helpers for the LED frames (AA AA AA 96 69, length, command, data, check).
 */
public class HexStringUtils {

    public static String bytesToHexString(byte[] src) {
        return RfidUtil.byte2HexString(src);
    }

    /**
     * The frame without its 5-byte preamble AA AA AA 96 69.
     */
    public static byte[] cutBefore5(byte[] data) {
        // Data shorter than 5 bytes makes copyOfRange throw.
        return Arrays.copyOfRange(data, 5, data.length);
    }

    /**
     * The byte sum of msg in length bytes, high byte first: 00 05 80 21 00 01 00 with length 1
     * gives A7.
     */
    public static byte[] sumCheck(byte[] msg, int length) {
        long sum = 0;
        for (byte b : msg) {
            sum += b & 0xFF;
        }
        byte[] check = new byte[length];
        for (int i = 0; i < length; i++) {
            // Fills the array from its end, taking the low byte first. Sums wider than length
            // bytes are cut: FF FF gives 01 FE with length 2 but only FE with length 1.
            check[length - 1 - i] = (byte) (sum >> (8 * i));
        }
        return check;
    }
}
