/*
 * Handles the server reply to a mic down request. A missing reply is first turned into a failed
 * MicResp with result -11 and message "disconnected". The listener then gets code 116 with the
 * reply message on failure, or code 0 on success. The voicer's capture is released in both cases.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.MicResp;

import java.io.IOException;

import yaya.tlv.signal.TlvSignal;

/**
 * mic down callback
 */
class MicDownCallback implements com.prinodor.sdk.signal.SignalCallback {

    final RoomVoicer voicer;

    MicDownCallback(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        if (response == null) {
            response = new MicResp();
            ((MicResp) response).setResult(-11L);
            ((MicResp) response).setMsg("disconnected");
        }
        MLog.d("RoomVoicer", "mic resp " + response.toString());
        MicResp resp = (MicResp) response;
        if (resp.getResult() != 0) {
            if (voicer.listener != null) {
                voicer.listener.onMicDownError(116, new IOException(resp.getMsg()));
            }
        } else {
            if (voicer.listener != null) {
                voicer.listener.onMicDownError(0, new IOException("mic down success"));
            }
        }
        // 停止上麦跟采集
        voicer.capture().release();
    }
}
