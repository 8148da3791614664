package com.prinodor.sdk.notify;

import android.os.Handler;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.encode.AudioCapture;
import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.h.thread.TlvRequest;
import com.prinodor.sdk.net.RequestStateListener;
import com.prinodor.sdk.net.ResponseListener;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;

import yaya.tlv.signal.TlvSignal;

/**
 * 房间语音：进房、模式设置、上下麦与采集
 */
public class RoomVoicer {
    /**
     * Code of a room call made without a connection to the voice server.
     */
    public static final int CODE_NOT_CONNECTED = 100;
    /**
     * Code of a troops info request that had no answer in time.
     */
    static final int CODE_TROOPS_INFO_TIMEOUT = 110;
    /**
     * The mic request's action types; MicStateNotify brings them back as numbers.
     */
    public static final String ACTION_MIC_UP = "1";
    public static final String ACTION_MIC_DOWN = "0";

    final RoomVoicerListener listener;
    final String appId;
    final String appKey;
    String roomId;
    TroopsInfo troopsInfo;
    volatile boolean micUp;
    volatile boolean micUpFlag;
    volatile boolean micDownFlag;
    private final AudioCapture capture = new AudioCapture();
    private RequestFactory requests;
    private long fenberixId;
    String nickname;
    RTV.Mode mode;
    private Handler handler;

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
     * Joins the room as the signed-in user, on the SDK thread: the troops info is asked for, the
     * mode set, then the room entered, which the listener hears as onResult(0, troops id); a
     * failure on the way comes as onFailure.
     */
    public void enter(RequestFactory requests, String roomId, long fenberixId, String nickname, RTV.Mode mode) {
        this.requests = requests;
        this.roomId = roomId;
        this.fenberixId = fenberixId;
        this.nickname = nickname;
        this.mode = mode;
        handler = new Handler(SdkManagerHolder.getInstance().getLooper());
        handler.post(new JoinTask(this));
    }

    /**
     * Sets the mode the room is entered in; ModeSettingResultCallback then joins the troops.
     */
    static void setMode(RoomVoicer voicer, TroopsInfo troopsInfo) {
        ModeSetState state = new ModeSetState(voicer, troopsInfo);
        voicer.send(voicer.requests.modeSettingRequest(troopsInfo.getMode(), (byte) 0, voicer.fenberixId,
                troopsInfo.getNickname()), new ModeSettingResultCallback(state), new ModeSettingTimeoutListener(state));
    }

    /**
     * Sets the mode of the room already joined; the listener hears onModeResult.
     */
    static void changeMode(RoomVoicer voicer, RTV.Mode mode) {
        voicer.send(voicer.requests.modeSettingRequest((byte) mode.ordinal(), (byte) 0, voicer.fenberixId,
                voicer.nickname), new ModeSettingCallback(voicer, mode),
                new ModeSettingTimeoutListener(new ModeSetState(voicer, voicer.troopsInfo)));
    }

    /**
     * The room is entered with the mode set.
     */
    static void joinTroops(RoomVoicer voicer, TroopsInfo troopsInfo) {
        troopsInfo.markJoined();
        voicer.troopsInfo = troopsInfo;
        if (voicer.listener != null) {
            voicer.listener.onResult(0, troopsInfo.getTroopsId());
        }
    }

    /**
     * Asks for the troops info; TroopsInfoCallback goes on with the mode.
     */
    void join() {
        TroopsInfoCallback callback = new TroopsInfoCallback(this);
        send(requests.getTroopsListRequest(fenberixId, roomId), callback, callback);
    }

    public boolean isJoined() {
        TroopsInfo info = troopsInfo;
        return info != null && info.isJoined();
    }

    /**
     * The listener hears onMicUpError, code 0 on success, after which capture starts.
     */
    public void micUp() {
        micUpFlag = true;
        send(requests.micRequest(fenberixId, roomId, ACTION_MIC_UP), new MicUpCallback(this),
                new MicUpTimeoutListener(this));
    }

    /**
     * The listener hears onMicDownError, code 0 on success; capture stops either way.
     */
    public void micDown() {
        micDownFlag = true;
        micUp = false;
        send(requests.micRequest(fenberixId, roomId, ACTION_MIC_DOWN), new MicDownCallback(this),
                new MicDownTimeoutListener(this));
    }

    /**
     * The listener hears onFailureWithMessage with the answer; expand comes back on success.
     */
    public void sendText(TextMessageReq req, String expand) {
        send(req, new TextMessageCallback(this, expand), null);
    }

    /**
     * The listener hears onLogout with the answer, or with result -11 when none came in time.
     */
    public void logout() {
        LogoutCallback callback = new LogoutCallback(this);
        send(requests.logoutRequest(roomId, fenberixId), callback, callback);
    }

    /**
     * Stops capture and forgets the room, on the SDK thread.
     */
    public void quit() {
        if (handler != null) {
            handler.post(new StopTask(this));
        }
    }

    private void send(TlvSignal signal, ResponseListener callback, RequestStateListener timeout) {
        TlvRequest request = new TlvRequest(signal);
        request.setListener(callback);
        if (timeout != null) {
            request.setStateListener(timeout);
        }
        SdkManagerHolder.getInstance().send(request, SdkManagerHolder.REQUEST_TIMEOUT);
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
