/*
 * Handles the reply to a mic up request. A null reply becomes a failed MicResp with result -11.
 * Any nonzero result is logged and reported as error 115. On success it sets micUp, clears both
 * request flags, reports code 0, and joins the capture to the room with a MicUpForwarder to relay
 * capture results.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.MicResp;

import java.io.IOException;

import yaya.tlv.signal.TlvSignal;

/**
 * 封装mic up回调
 */
class MicUpCallback implements com.prinodor.sdk.signal.SignalCallback {

    final RoomVoicer voicer;

    MicUpCallback(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        if (response == null) {
            response = new MicResp();
            ((MicResp) response).setMsg("disconnected");
            ((MicResp) response).setResult(-11L);
        }
        MLog.d("RoomVoicer", "mic resp " + response.toString());
        MicResp resp = (MicResp) response;
        if (resp.getResult() != 0) {
            MLog.e("RoomVoicer", "mic fail code = " + resp.getResult() + ", msg = " + resp.getMsg());
            if (voicer.listener != null) {
                voicer.listener.onMicUpError(115, new IOException(resp.getMsg()));
            }
        } else {
            // Because of the micUp check, a repeated success reply does nothing, so the capture
            // joins the room only once.
            if (!voicer.micUp) {
                voicer.micUp = true;
                // 重置mic up状态
                voicer.micUpFlag = false;
                // 重置mic down 状态
                voicer.micDownFlag = false;
                if (voicer.listener != null) {
                    voicer.listener.onMicUpError(0, new IOException("mic up success"));
                }
                voicer.capture().join(voicer.roomId, voicer.troopsInfo.getTroopsInfoResp().getTroopsId(), voicer.troopsInfo.getNickname(), voicer.appId, voicer.appKey, new MicUpForwarder(this));
            }
        }
    }
}
