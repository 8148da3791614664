/*
 * Reports the reply to a sent text message through onFailureWithMessage. On success it passes code
 * 0, no exception and the sent text. Otherwise it passes the result cast to int, a SocketException
 * holding the reply message, and the user's nickname.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;

import java.net.SocketException;

import yaya.tlv.signal.TlvSignal;

/**
 * 封装文本聊天回调
 */
class TextMessageCallback implements com.prinodor.sdk.signal.SignalCallback {
    final RoomVoicer voicer;
    /**
     * The text that was sent, handed back to the listener only on success.
     */
    final String message;

    TextMessageCallback(RoomVoicer voicer, String message) {
        this.voicer = voicer;
        this.message = message;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        // A null reply produces no callback.
        if (response != null) {
            TextMessageResp resp = (TextMessageResp) response;
            MLog.d("RoomVoicer", "send text msg resp " + resp);
            if (voicer.listener != null) {
                long code = resp.getResult();
                if (resp.getResult() == 0) {
                    voicer.listener.onFailureWithMessage(0, null, message);
                } else {
                    voicer.listener.onFailureWithMessage((int)code, new SocketException(resp.getMsg()), voicer.troopsInfo.getNickname());
                }
            }
        }
    }
}
