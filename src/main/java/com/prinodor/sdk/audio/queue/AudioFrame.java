package com.prinodor.sdk.audio.queue;

/**
 * 一个用户的一段解码后的语音
 */
public class AudioFrame {
    public long userId;
    public short[] pcm;
    /**
     * Point-to-point position and timestamp, set only while Point2Point is open.
     */
    public byte position;
    public long timestamp;
}
