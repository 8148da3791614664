package com.prinodor.sdk.notify;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.encode.AudioCapture;

import java.io.IOException;

/**
 * 房间语音：进房、模式设置、上下麦与采集
 */
public class RoomVoicer {
    /**
     * Code of a room call made without a connection to the voice server.
     */
    public static final int CODE_NOT_CONNECTED = 100;

    final RoomVoicerListener listener;
    final String appId;
    final String appKey;
    String roomId;
    TroopsInfo troopsInfo;
    volatile boolean micUp;
    volatile boolean micUpFlag;
    volatile boolean micDownFlag;
    private final AudioCapture capture = new AudioCapture();

    /**
     * 设置模式时的房间状态
     */
    static class ModeSetState {
        final RoomVoicer voicer;
        final TroopsInfo troopsInfo;

        ModeSetState(RoomVoicer voicer, TroopsInfo troopsInfo) {
            this.voicer = voicer;
            this.troopsInfo = troopsInfo;
        }
    }

    public RoomVoicer(String appId, String appKey, RoomVoicerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.listener = listener;
    }

    AudioCapture capture() {
        return capture;
    }

    static void notifyError(RoomVoicer voicer, int code, Exception cause) {
        if (voicer.listener != null) {
            voicer.listener.onFailure(code, cause);
        }
    }

    /**
     * Not connected to the voice server yet: reported as CODE_NOT_CONNECTED.
     */
    static void changeMode(RoomVoicer voicer, RTV.Mode mode) {
        notifyError(voicer, CODE_NOT_CONNECTED, new IOException("not connected, mode " + mode));
    }

    /**
     * Not connected to the voice server yet: reported as CODE_NOT_CONNECTED.
     */
    static void joinTroops(RoomVoicer voicer, TroopsInfo troopsInfo) {
        notifyError(voicer, CODE_NOT_CONNECTED, new IOException("not connected, troops " + troopsInfo.getTroopsId()));
    }

    /**
     * Not connected to the voice server yet: reported as CODE_NOT_CONNECTED.
     */
    void join() {
        notifyError(this, CODE_NOT_CONNECTED, new IOException("not connected, room " + roomId));
    }

    /**
     * Stops capture and leaves the mic.
     */
    void release() {
        micUp = false;
        capture.release();
    }

    void stop() {
        release();
        troopsInfo = null;
    }
}
