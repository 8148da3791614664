/*
 * Preprocesses the text with TextPreprocessor, then encrypts it to hex through AesHexCipher.
 */
package com.prinodor.sdk.util;

public class CipherUtil {
    public static String encrypt(String s) throws Exception {
        return AesHexCipher.encrypt(TextPreprocessor.preprocess(s));
    }
}
