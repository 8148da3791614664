/*
 * Receives start and end notices about a speaker's frames, keyed by that user's id.
 */
package com.prinodor.sdk.playback.pipeline;

/**
 * 用户开始说话（静默 5 秒后又有帧）与每帧播放的通知
 */
public interface SpeakerCallback {
    void onFrameStart(long userId);

    void onFrameEnd(long userId);
}
