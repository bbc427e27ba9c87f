/*
 * Encrypts and decrypts strings with triple DES (DESede) using a fixed Base64-encoded key.
 * CommonCryptUtil does the cipher work, and the ciphertext travels as Base64 with no line wraps.
 * Both methods catch every exception and return an empty string instead of throwing.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.util.Base64;

public class DamaiCryptUtil {
    private static final String sKey = "DESEDE_KEY_BASE64_PLACEHOLDER";

    // 3des加密
    public static String encryptDESede(String encryptString) {
        String encryptResult = "";
        try {
            // getBytes here and new String in desedeDESede both use the platform default charset,
            // so a round trip depends on both sides sharing it. A null input throws here and ends
            // in an empty result.
            byte[] contentBytes = encryptString.getBytes();
            byte[] passwordBytes = Base64.decode(sKey, Base64.NO_WRAP);
            byte[] rvalBytes = CommonCryptUtil.desedeEncrypt(contentBytes, passwordBytes);
            encryptResult = Base64.encodeToString(rvalBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    // 3des解密
    public static String desedeDESede(String decodeString) {
        try {
            byte[] passwordBytes = Base64.decode(sKey, Base64.NO_WRAP);
            // Input must be unwrapped Base64 such as encryptDESede produces. Malformed input
            // throws and yields an empty string.
            byte[] decodedContent = Base64.decode(decodeString, Base64.NO_WRAP);
            byte[] decryptedBytes = CommonCryptUtil.desedeDecrypt(decodedContent, passwordBytes);
            // A null result from the decrypt call also yields an empty string.
            if (decryptedBytes != null) {
                return new String(decryptedBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
