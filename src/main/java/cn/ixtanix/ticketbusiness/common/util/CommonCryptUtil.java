/*
 * Both directions share desede, which builds a fresh cipher on every call, so nothing is kept
 * between calls.
 */
package cn.ixtanix.ticketbusiness.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）
 */
public class CommonCryptUtil {

    public static byte[] desedeEncrypt(byte[] data, byte[] key) throws Exception {
        return desede(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] desedeDecrypt(byte[] data, byte[] key) throws Exception {
        return desede(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] desede(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24, and shorter keys throw
        // InvalidKeyException. Encrypted output is padded to a multiple of 8, e.g. 10 bytes in
        // give 16 out.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return cipher.doFinal(data);
    }
}
