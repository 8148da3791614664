/*
 * Turns the reply to a mode change into one onModeResult call that carries the requested mode. It
 * sends code 0 with an empty message on success, and otherwise the reply's result and message.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;

import yaya.tlv.signal.TlvSignal;

/**
 * 封装修改模式回调
 */
class ModeSettingCallback implements com.prinodor.sdk.signal.SignalCallback {

    final RoomVoicer voicer;

    /**
     * The mode that was asked for, handed back to the listener whatever the outcome.
     */
    final RTV.Mode mode;

    ModeSettingCallback(RoomVoicer voicer, RTV.Mode mode) {
        this.voicer = voicer;
        this.mode = mode;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        // A null reply produces no callback at all.
        if (response != null) {
            ModeSettingResp resp = (ModeSettingResp) response;
            // A reply without a result is set to -9, so it is reported as a failure.
            if (resp.getResult() == null) {
                resp.setResult(-9L);
            }
            long code = resp.getResult();
            if (resp.getResult() == 0) {
                if (voicer.listener != null) {
                    voicer.listener.onModeResult(0, "", mode);
                }
            } else {
                if (voicer.listener != null) {
                    // The long result is narrowed to int, so a missing result arrives here as -9.
                    voicer.listener.onModeResult((int)code, resp.getMsg(), mode);
                }
            }
        }
    }
}
