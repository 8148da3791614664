package com.prinodor.sdk.util;

/**
 * AMR-NB 帧工具：模式 0-7 的帧长与帧头
 */
public class AmrFrameUtil {
    /**
     * Payload bytes per 20 ms frame for modes 0 to 7; the frame adds one header byte.
     */
    private static final int[] PAYLOAD_SIZES = {12, 13, 15, 17, 19, 20, 26, 31};

    /**
     * Frame length with its header byte, e.g. 32 for mode 7; -1 for an unknown mode.
     */
    public static int frameSize(int mode) {
        return mode >= 0 && mode < PAYLOAD_SIZES.length ? PAYLOAD_SIZES[mode] + 1 : -1;
    }

    /**
     * The frame header byte of a mode: the mode in bits 3-6 and the quality bit set.
     */
    public static int toFrameType(int mode) {
        return ((mode & 0x0F) << 3) | 0x04;
    }
}
