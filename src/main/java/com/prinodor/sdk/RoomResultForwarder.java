/*
 * Receives RoomVoicer's callbacks and turns them into VideoTroopsRespondListener calls, checking
 * the listener for null each time. A joined room is handed to the session. Whether RoomVoicer
 * reports itself joined decides if a failure ends the login or counts as a mode-setting failure,
 * and a pre-join failure or a logout leaves the room first.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.notify.RoomVoicer;
import com.prinodor.sdk.notify.RoomVoicerListener;
import com.prinodor.sdk.tlv.protocol.LogoutResp;

/**
 * 房间结果转为 VideoTroopsRespondListener 的回调
 */
class RoomResultForwarder implements RoomVoicerListener {
    final YayaRTV rtv;

    RoomResultForwarder(YayaRTV rtv) {
        this.rtv = rtv;
    }

    /**
     * Code 0 is the room joined; any other a capture that did not start.
     */
    @Override
    public void onResult(int code, String msg) {
        if (code == 0) {
            rtv.session.onJoined();
        } else if (rtv.listener != null) {
            rtv.listener.audioRecordUnavailableNotify(code, msg);
        }
    }

    /**
     * Before the room is joined a failure ends the login; after, it is a mode setting's.
     */
    @Override
    public void onFailure(int code, Exception cause) {
        RoomVoicer voicer = rtv.roomVoicer;
        if (voicer != null && voicer.isJoined()) {
            // The mode is null because no mode took effect.
            onModeResult(code, cause.getMessage(), null);
        } else {
            rtv.leaveRoom();
            rtv.session.loginFailed(code, cause.getMessage());
        }
    }

    @Override
    public void onFailureWithMessage(int code, Exception cause, String msg) {
        if (rtv.listener != null) {
            // A null cause is reported as an empty message instead of throwing.
            rtv.listener.onSendTextMessageResp(code, cause == null ? "" : cause.getMessage(), msg);
        }
    }

    @Override
    public void onModeResult(int code, String msg, RTV.Mode mode) {
        if (rtv.listener != null) {
            rtv.listener.onModeSettingResp(code, msg, mode);
        }
    }

    @Override
    public void onLogout(LogoutResp resp) {
        rtv.leaveRoom();
        if (rtv.listener != null) {
            // A missing result code is reported as -1.
            rtv.listener.onLogoutResp(resp.getResult() == null ? -1 : resp.getResult(), resp.getMsg());
        }
    }

    @Override
    public void onText(String json) {
        MLog.d("YayaSdk", "text " + json);
    }

    @Override
    public void onMicUpError(int code, Exception cause) {
        if (rtv.listener != null) {
            // The expand argument carries the action, which tells mic-up errors apart from
            // mic-down errors.
            rtv.listener.onMicResp(code, cause.getMessage(), RoomVoicer.ACTION_MIC_UP);
        }
    }

    @Override
    public void onMicDownError(int code, Exception cause) {
        if (rtv.listener != null) {
            rtv.listener.onMicResp(code, cause.getMessage(), RoomVoicer.ACTION_MIC_DOWN);
        }
    }
}
