/*
 * Tracks one login session and decides what each connection and login result means. start arms it
 * with the room and nickname. onFail, onTimeout, a login response and a close before joining all
 * lead to onLogin, which enters the room on a first success, ends a reconnect, or leaves the room
 * and reports the failure. A close after joining sets the reconnecting flag and reconnects, so the
 * next onLogin reports the reconnect's outcome rather than a login result.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.account.AccountCallback;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.notify.RoomVoicer;
import com.prinodor.sdk.tlv.protocol.LoginResp;

import yaya.tlv.signal.TlvSignal;

/**
 * 登录会话：连接状态与登录回包。首次登录成功后进房，进房后断开的连接会重连
 */
class SessionCallback implements ConnectCallback.ConnectStateListener, AccountCallback {
    /**
     * Code of a login request that had no answer in time.
     */
    static final int CODE_LOGIN_TIMEOUT = 215;

    final YayaRTV rtv;
    private volatile String troopsId;
    private volatile String nickname;
    private volatile String loginMsg;
    /**
     * Set only by onClose after joining and cleared by start and by every onLogin, so it marks one
     * pending reconnect attempt.
     */
    private volatile boolean reconnecting;

    SessionCallback(YayaRTV rtv) {
        this.rtv = rtv;
    }

    void start(String troopsId, String nickname) {
        this.troopsId = troopsId;
        this.nickname = nickname;
        reconnecting = false;
    }

    void loginFailed(int code, String msg) {
        if (rtv.listener != null) {
            rtv.listener.onLoginResp(code, msg, 0, (byte) 0, false, 0);
        }
    }

    /**
     * The room is joined: playback starts and the login is reported.
     */
    void onJoined() {
        rtv.playManager.startPlay(rtv.paramNotifier);
        AccountState state = AccountState.getInstance();
        // Assigning to long unboxes the stored id, so the sign-in must have set it before the room
        // was entered.
        long id = state.getFenberixId();
        boolean leader = rtv.mode == RTV.Mode.Leader;
        if (rtv.listener != null) {
            // The mode is sent as its ordinal; in Leader mode the user is reported as leader, with
            // its own id cast to int as leaderId, otherwise leaderId is 0.
            rtv.listener.onLoginResp(0, loginMsg, id, (byte) rtv.mode.ordinal(), leader, leader ? (int) id : 0);
        }
        if (rtv.loginSuccessListener != null) {
            rtv.loginSuccessListener.onLoginSuccess(id, state.getToken());
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        onLogin(errorCode, msg);
    }

    @Override
    public void onReady() {
        MLog.i("YayaSdk", "connected, login " + troopsId);
    }

    /**
     * The connection broke: once in the room it is made again (onReconnectStart), before that the
     * login fails.
     */
    @Override
    public void onClose() {
        RoomVoicer voicer = rtv.roomVoicer;
        if (voicer == null || !voicer.isJoined()) {
            onLogin(RoomVoicer.CODE_NOT_CONNECTED, "disconnected");
            return;
        }
        reconnecting = true;
        if (rtv.listener != null) {
            rtv.listener.onReconnectStart();
        }
        AccountState state = AccountState.getInstance();
        // Reconnects with the original sign-in's id and token, with this session as both
        // listeners, so the results come back to onLogin.
        rtv.connectCallback.connect(String.valueOf(state.getFenberixId()), state.getToken(), this, this);
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        LoginResp resp = (LoginResp) response;
        onLogin(resp.getResult() == null ? -1 : resp.getResult().intValue(), resp.getMsg());
    }

    @Override
    public void onTimeout(TlvSignal request) {
        onLogin(CODE_LOGIN_TIMEOUT, "login request timestamp out");
    }

    /**
     * Code 0 joins the room (or ends a reconnect); any other leaves it.
     */
    private void onLogin(int code, String msg) {
        // The flag is read and cleared at once, so each reconnect attempt is settled by exactly
        // one result.
        boolean again = reconnecting;
        reconnecting = false;
        RoomVoicer voicer = rtv.roomVoicer;
        // A missing RoomVoicer counts as a failure even when the code is 0.
        if (code != 0 || voicer == null) {
            rtv.leaveRoom();
            if (!again) {
                loginFailed(code, msg);
            } else if (rtv.listener != null) {
                rtv.listener.onReconnectFail(code, msg);
            }
        } else if (again) {
            if (rtv.listener != null) {
                rtv.listener.onReconnectSuccess();
            }
        } else {
            // The message is kept for onJoined, which reports it once the room has been entered.
            loginMsg = msg;
            voicer.enter(rtv.requestFactory, troopsId, AccountState.getInstance().getFenberixId(), nickname, rtv.mode);
        }
    }
}
