package com.prinodor.sdk.playback;

/**
 * 收到实时语音的监听
 */
public interface VoiceListener {

    /**
     * @param fenberixId  the sender
     * @param currentUser the signed-in user, null before sign-in
     * @param expand      the sender's extra info
     */
    void onVoiceMessage(Long fenberixId, Long currentUser, String expand);

    /**
     * The receive buffer is full and a voice packet was dropped.
     */
    void onJitterBlocked();
}
