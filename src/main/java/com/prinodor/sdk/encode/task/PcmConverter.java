package com.prinodor.sdk.encode.task;

import com.prinodor.sdk.util.ByteUtils;

/**
 * PCM 样本转字节
 */
public class PcmConverter {

    /**
     * Little-endian bytes, two a sample, as the encoder takes them.
     */
    public static byte[] toBytes(short[] pcm) {
        return ByteUtils.shortsToByteArray(pcm);
    }
}
