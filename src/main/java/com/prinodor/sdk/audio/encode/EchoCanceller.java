package com.prinodor.sdk.audio.encode;

/**
 * 回声消除参数：机型的回声延迟（毫秒）与已播放的样本数
 */
public class EchoCanceller {
    private final int delayMs;
    private long playedSamples;

    public EchoCanceller(int delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Counts the samples written to the speaker, the clock the echo delay is measured on.
     */
    public synchronized void onPlaybackFrame(short[] frame) {
        playedSamples += frame.length;
    }

    @Override
    public synchronized String toString() {
        return "EchoCanceller{delayMs=" + delayMs + ", playedSamples=" + playedSamples + '}';
    }
}
