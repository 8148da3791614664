package com.fenberix.extension.audio.record;

/**
 * 录音过程监听(录音任务内部使用),回调在主线程
 */
public interface RecordTaskListener {

    void onStart();

    /** One encoded AMR frame, without the file header. */
    void onData(byte[] data);

    void onError(int errorCode, String errorMessage);

    /** duration in milliseconds */
    void onFinish(String fileName, long duration);
}
