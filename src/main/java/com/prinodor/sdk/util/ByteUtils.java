package com.prinodor.sdk.util;

/**
 * 字节转换工具
 */
public class ByteUtils {

    /**
     * 16-bit samples to little-endian bytes, two a sample, as AudioRecord delivers them.
     */
    public static byte[] shortsToByteArray(short[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = (byte) data[i];
            out[2 * i + 1] = (byte) (data[i] >> 8);
        }
        return out;
    }
}
