package com.prinodor.sdk.encode;

import com.prinodor.sdk.MLog;

/**
 * 语音采集：上麦后采集麦克风，处理后编码发送
 */
public class AudioCapture {
    /**
     * Code of a join that did not start capture.
     */
    public static final int CODE_NOT_STARTED = 1;

    /**
     * 采集开始的结果
     */
    public interface Callback {
        void onResult(int code, String msg);
    }

    /**
     * 处理后的采集数据
     */
    public interface AudioCallback {
        void onStart();

        void onData(byte[] pcm);

        void onStop();
    }

    /**
     * Starts capture for the room; microphone capture is not done yet, so the callback hears
     * CODE_NOT_STARTED.
     */
    public void join(String roomId, String troopsId, String nickname, String appId, String appKey,
                     Callback callback) {
        MLog.w("AudioCapture", "capture not started for " + troopsId);
        if (callback != null) {
            callback.onResult(CODE_NOT_STARTED, "capture not started");
        }
    }

    /**
     * Stops capture; nothing runs yet.
     */
    public void release() {
    }
}
