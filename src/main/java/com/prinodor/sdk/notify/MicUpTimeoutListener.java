/*
 * Logs a mic up request that got no reply in time and reports it to the listener as error 119 with
 * a SocketTimeoutException. Unlike the mic down timeout, it does not release the capture.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;

import java.net.SocketTimeoutException;

import yaya.tlv.signal.TlvSignal;

/**
 * mic up 超时callback
 */
class MicUpTimeoutListener implements com.prinodor.sdk.signal.SignalTimeoutListener {
    final RoomVoicer voicer;

    MicUpTimeoutListener(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onTimeout(TlvSignal request) {
        MLog.e("RoomVoicer", "mic up timeout");
        if (voicer.listener != null) {
            SocketTimeoutException exception =
                    new SocketTimeoutException("mic up timeout");
            voicer.listener.onMicUpError(119, exception);
        }
    }
}
