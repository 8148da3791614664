/*
 * Passes a voice message reply to the respond listener of the YayaRTV singleton, if one is set, as
 * its result code and message.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

/**
 * 语音消息发送结果的通知
 */
class VoiceMessageTask implements Runnable {
    final VoiceMessageListener owner;
    final VoiceMessageResp resp;

    VoiceMessageTask(VoiceMessageListener owner, VoiceMessageResp resp) {
        this.owner = owner;
        this.resp = resp;
    }

    /**
     * A reply without result counts as failed (-1).
     */
    @Override
    public void run() {
        MLog.d("RoomVoicer", "voice msg resp " + resp);
        // The cast ties this task to YayaRTV being the object that getInstance returns.
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getRespondListener();
        if (listener != null) {
            listener.onSendRealTimeVoiceMessageResp(resp.getResult() == null ? -1 : resp.getResult(), resp.getMsg());
        }
    }
}
