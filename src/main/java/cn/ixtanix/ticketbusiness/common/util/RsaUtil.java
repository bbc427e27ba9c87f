/*
 * Reads the key file on every call, strips the PEM header, footer and whitespace, and decodes the
 * Base64 body as an X.509 public key. It then encrypts the UTF-8 bytes of the text with that key.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.util.Base64;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.FileUtils;

/**
 * RSA encryption with the backend's public key, read from the PEM file named by the system
 * property rsa.public.key.file.
 */
public class RsaUtil {

    public static final String PUBLIC_KEY_FILE = "rsa.public.key.file";

    /**
     * Returns the Base64 of the RSA/PKCS#1 cipher text, or null when there is no key or it fails.
     */
    public static String encryptByPublicKey(String data) {
        try {
            // An unset property gives a null path, and the File constructor then throws, which the
            // catch turns into null.
            String pem = FileUtils.readFileToString(new File(System.getProperty(PUBLIC_KEY_FILE)), "UTF-8");
            // The pattern removes the dashed BEGIN and END lines and all whitespace, which leaves
            // only the Base64 body.
            byte[] der = Base64.decode(pem.replaceAll("-----[A-Z ]+-----|\\s", ""), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key fits at most 245 input bytes, and
            // longer text fails and gives null. NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
