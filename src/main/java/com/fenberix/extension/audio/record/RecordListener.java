package com.fenberix.extension.audio.record;

/**
 * 录音监听(供LiteIm的调用者使用),回调在主线程
 */
public interface RecordListener {

    void onRecordStart();

    /**
     * fileId and url are null in mode 1; mode 2 gives the file id, mode 3 the file id and url.
     */
    void onRecordFinish(String path, long duration, String fileId, String url);

    void onRecordException(int code, String message);
}
