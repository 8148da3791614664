/*
 * Codes seen are -101 for a null, missing or empty file and -102 when the file cannot be prepared.
 */
package com.fenberix.extension.audio.play;

/**
 * 语音播放监听,回调在主线程
 */
public interface PlayListener {

    void onPlayStart();

    void onPlayComplete();

    void onPlayException(int errorCode, String errorMessage);
}
