/*
 * Tells a consumer that the given source has a new frame ready to take.
 */
package com.prinodor.sdk.playback.pipeline;

/**
 * 有新数据可取时被通知
 */
public interface AudioSink<T> {
    void notifyFrameReady(T source);
}
