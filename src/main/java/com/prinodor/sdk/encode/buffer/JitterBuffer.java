/*
 * Buffer of received voice packets: producers put them, a consumer waits in take until one
 * arrives.
 */
package com.prinodor.sdk.encode.buffer;

import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

/**
 * 接收语音包的缓冲
 */
public interface JitterBuffer {
    void put(VoiceMessageNotify msg);

    void clear();

    void reset();

    int size();

    VoiceMessageNotify take() throws InterruptedException;

    void onStop();

    void onStart();
}
