package com.prinodor.sdk.audio.playback.codec;

/**
 * 混音
 */
public class AudioMixer {
    /**
     * 0 adds the streams, clipped to 16 bits; 1 averages them.
     */
    public static int mixMode = 0;

    /**
     * Mixes the first count streams into one of length samples; shorter streams count as silence
     * past their end.
     */
    public static short[] mix(short[][] streams, int count, int mode, int length) {
        short[] out = new short[length];
        for (int i = 0; i < length; i++) {
            int sum = 0;
            for (int s = 0; s < count; s++) {
                if (streams[s] != null && i < streams[s].length) {
                    sum += streams[s][i];
                }
            }
            if (mode == 1 && count > 0) {
                sum /= count;
            }
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
        }
        return out;
    }
}
