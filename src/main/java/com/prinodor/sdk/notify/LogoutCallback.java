/*
 * Turns the reply or the timeout of the logout request into one onLogout call on the voicer's
 * listener. On a timeout it builds a LogoutResp with result -11 and passes it through onResponse,
 * so both paths share the same log line and the null check on the listener.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.LogoutResp;

import yaya.tlv.signal.TlvSignal;

/**
 * 退房回调：回包或超时都交给 listener 的 onLogout
 */
class LogoutCallback implements com.prinodor.sdk.signal.SignalCallback,
        com.prinodor.sdk.signal.SignalTimeoutListener {
    final RoomVoicer voicer;

    LogoutCallback(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        MLog.d("RoomVoicer", "logout resp " + response);
        if (voicer.listener != null) {
            voicer.listener.onLogout((LogoutResp) response);
        }
    }

    /**
     * No answer is reported as result -11, as the mic callbacks do.
     */
    @Override
    public void onTimeout(TlvSignal request) {
        LogoutResp resp = new LogoutResp();
        resp.setResult(-11L);
        resp.setMsg("logout timestamp out");
        onResponse(request, resp);
    }
}
