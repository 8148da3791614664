package com.prinodor.sdk.audio.playback.codec;

import com.fenberix.jni.Native;
import com.prinodor.sdk.MLog;

import java.util.Arrays;

/**
 * 语音包解码：AMR 帧 → PCM
 */
public class VoiceDecoder {
    private static final int FRAME_SAMPLES = 160;
    /**
     * The shortest AMR-NB frame (mode 0), which bounds the frames a packet can hold.
     */
    private static final int MIN_FRAME_SIZE = 13;

    /**
     * Each frame names its own mode in its header, so one decoder reads packets of any mode.
     */
    public VoiceDecoder(int mode) {
    }

    public static void init() {
        Native.codec_AmrDecoder_open();
    }

    public static void release() {
        Native.codec_AmrDecoder_close();
    }

    /**
     * Decodes every whole frame of the packet into 160 samples each, e.g. 800 samples for a
     * 160-byte packet of five mode-7 frames. Level 0 to 4 raises the volume by a quarter a step,
     * clipped to 16 bits. Decoding stops at the first bad frame.
     */
    public short[] decode(byte[] packet, int level) {
        short[] out = new short[FRAME_SAMPLES * (packet.length / MIN_FRAME_SIZE)];
        short[] frame = new short[FRAME_SAMPLES];
        int offset = 0;
        int samples = 0;
        while (offset < packet.length && samples + FRAME_SAMPLES <= out.length) {
            int used = Native.codec_AmrDecoder_amr2pcm(packet, offset, frame);
            if (used <= 0) {
                MLog.w("VoiceDecoder", "bad frame at " + offset);
                break;
            }
            for (int i = 0; i < FRAME_SAMPLES; i++) {
                int v = frame[i] * (4 + level) / 4;
                out[samples + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
            offset += used;
            samples += FRAME_SAMPLES;
        }
        return Arrays.copyOf(out, samples);
    }
}
