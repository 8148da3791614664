/*
 * Encrypts a string with the "AES" cipher under a fixed key and renders the cipher bytes as hex
 * text; encrypt does the cipher work and the private toHex does the formatting.
 */
package com.prinodor.sdk.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {

    /**
     * Encrypts the text with AES and returns the cipher bytes as lowercase hex.
     */
    public static String encrypt(String sSrc) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // getBytes uses the platform default charset to turn the text into bytes.
        byte[] raw = sSrc.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(raw);
        return toHex(encrypted);
    }

    private static String toHex(byte[] buf) {
        // Capacity is two characters per byte, which is the exact output length.
        StringBuffer sb = new StringBuffer(buf.length * 2);
        for (int n = 0; n < buf.length; n++) {
            // Each byte yields exactly two hex digits, high nibble first; masking with 0xf after
            // the shift removes sign extension, so byte -1 (0xff) gives "f"+"f" and byte 10 gives
            // "0"+"a".
            sb.append(Integer.toString(buf[n] >> 4 & 0xf, 16)
                    + Integer.toString(buf[n] & 0xf, 16));
        }
        return sb.toString();
    }

}
