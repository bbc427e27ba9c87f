/*
 * Byte helpers for building and reading the library file: Base64 decoding, gzip inflation of
 * Base64 text, UTF-8 encoding, big-endian ints, and concatenation of arrays or TLV entries.
 */
package com.alibaba.security.rp.verifysdk.util;

import android.util.Base64;

import com.alibaba.security.rp.verifysdk.tvl.TLVObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

/**
 * 底库文件的字节拼装与解码
 */
public class BytesUtil {

    public static byte[] decodeBase64String(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static byte[] unGzipFromBase64String(String base64) {
        try {
            // Reads the whole stream into memory in 1 KB chunks, so the result holds the full
            // uncompressed content.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(decodeBase64String(base64)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // A gzip format or read error returns null instead of throwing, so callers must check
            // for null.
            return null;
        }
    }

    public static byte[] str2bytes(String str) {
        return str == null ? null : str.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * 大端 4 字节
     */
    public static byte[] int2bytes(int value) {
        // 258 gives the bytes 0, 0, 1, 2.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * If one side is null, the other array itself is returned, not a copy; two nulls give null.
     */
    public static byte[] merge(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] merge(TLVObject first, TLVObject second) {
        // Null entries are skipped, so merging one entry with null gives just that entry's bytes.
        return merge(first == null ? null : first.toBytes(), second == null ? null : second.toBytes());
    }
}
