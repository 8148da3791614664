package com.prinodor.cdn.codec;

import android.util.Base64;

/**
 * The text form (Base64) of encrypted bytes, as the dispatch server sends and takes them.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }
}
