// Plain stand-in for the maker's native codec and audio processing library (not to be had here).
// AMR-NB is not coded: a frame keeps AMR's framing (header byte (mode << 3) | 4, then the mode's
// payload length; mode 7 makes 32 bytes for 20 ms = 160 samples), and its payload is the mean of
// each of equal segments of the samples, mu-law companded to one byte, so that decoding (linear
// between segment centres) gives back a similar, low-passed signal. Audio processing passes the
// captured samples through a bounded queue unchanged; the played-back reference is not used.
package com.fenberix.jni;

import java.util.ArrayDeque;

public class Native {
    public static final int AUDIO_PROCESS_RESULT_SUCESS = 0;
    public static final int AUDIO_PROCESS_RESULT_EMPTY = -1;

    private static final int[] PAYLOAD_SIZES = {12, 13, 15, 17, 19, 20, 26, 31};
    private static final int SAMPLES = 160;
    private static final int QUEUE_LIMIT = 8000;
    private static final ArrayDeque<Short> queue = new ArrayDeque<>();

    public static int codec_AmrEncoder_open() {
        return 0;
    }

    public static void codec_AmrEncoder_close() {
    }

    public static int codec_AmrEncoder2_open() {
        return 0;
    }

    public static void codec_AmrEncoder2_close() {
    }

    public static int codec_AmrDecoder_open() {
        return 0;
    }

    public static void codec_AmrDecoder_close() {
    }

    /** Encodes 160 little-endian 16-bit samples into out; returns the frame length or -1. */
    public static int codec_AmrEncoder_pcm2amr(byte[] pcm, byte[] out, int mode) {
        if (pcm == null || mode < 0 || mode >= PAYLOAD_SIZES.length || pcm.length < SAMPLES * 2
                || out == null || out.length < PAYLOAD_SIZES[mode] + 1) {
            return -1;
        }
        int n = PAYLOAD_SIZES[mode];
        out[0] = (byte) ((mode << 3) | 4);
        for (int i = 0; i < n; i++) {
            int from = i * SAMPLES / n, to = (i + 1) * SAMPLES / n;
            long sum = 0;
            for (int s = from; s < to; s++) {
                sum += (short) ((pcm[2 * s] & 0xff) | (pcm[2 * s + 1] << 8));
            }
            out[1 + i] = compand(sum / (double) (to - from));
        }
        return n + 1;
    }

    public static int codec_AmrEncoder2_pcm2amr(byte[] pcm, byte[] out, int mode) {
        return codec_AmrEncoder_pcm2amr(pcm, out, mode);
    }

    /** Decodes the frame at offset into 160 samples of pcm; returns the frame length or -1. */
    public static int codec_AmrDecoder_amr2pcm(byte[] amr, int offset, short[] pcm) {
        int mode = offset < amr.length ? (amr[offset] >> 3) & 0x0F : -1;
        if (mode < 0 || mode >= PAYLOAD_SIZES.length || pcm.length < SAMPLES) {
            return -1;
        }
        int n = PAYLOAD_SIZES[mode];
        if (offset + n + 1 > amr.length) {
            return -1;
        }
        for (int s = 0; s < SAMPLES; s++) {
            // Segment i has its centre at (i + 0.5) * SAMPLES / n.
            double pos = (s + 0.5) * n / SAMPLES - 0.5;
            int i = Math.max(0, Math.min(n - 2, (int) Math.floor(pos)));
            double t = Math.max(0, Math.min(1, pos - i));
            double a = expand(amr[offset + 1 + i]), b = expand(amr[offset + 2 + i]);
            pcm[s] = (short) Math.round(a + (b - a) * t);
        }
        return n + 1;
    }

    /** Queues captured samples for processing. */
    public static int audio_process_in(short[] pcm, int len) {
        synchronized (queue) {
            for (int i = 0; i < len; i++) {
                queue.addLast(pcm[i]);
            }
            while (queue.size() > QUEUE_LIMIT) {
                queue.removeFirst();
            }
        }
        return AUDIO_PROCESS_RESULT_SUCESS;
    }

    /** Takes len processed samples, or returns AUDIO_PROCESS_RESULT_EMPTY when fewer are queued. */
    public static int audio_process_out(short[] pcm, int len) {
        synchronized (queue) {
            if (queue.size() < len) {
                return AUDIO_PROCESS_RESULT_EMPTY;
            }
            for (int i = 0; i < len; i++) {
                pcm[i] = queue.removeFirst();
            }
        }
        return AUDIO_PROCESS_RESULT_SUCESS;
    }

    /** The far-end (played) reference; echo cancelling is not done here. */
    public static int audio_process_post(short[] pcm, int len) {
        return AUDIO_PROCESS_RESULT_SUCESS;
    }

    private static byte compand(double x) {
        double m = Math.min(1, Math.abs(x) / 32768);
        long c = Math.round(127 * Math.log1p(255 * m) / Math.log(256));
        return (byte) (x < 0 ? -c : c);
    }

    private static double expand(byte c) {
        double m = (Math.pow(256, Math.abs(c) / 127.0) - 1) / 255;
        return Math.signum(c) * m * 32767;
    }
}
