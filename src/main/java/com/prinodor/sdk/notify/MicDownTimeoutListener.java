/*
 * Reports a mic down request that got no reply in time to the listener as error 118 with a
 * TimeoutException. It then releases the voicer's capture, just as the reply path does.
 */
package com.prinodor.sdk.notify;

import java.util.concurrent.TimeoutException;

import yaya.tlv.signal.TlvSignal;

/**
 * mic down超时callback
 */
class MicDownTimeoutListener implements com.prinodor.sdk.signal.SignalTimeoutListener {
    final RoomVoicer voicer;

    MicDownTimeoutListener(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onTimeout(TlvSignal request) {
        if (voicer.listener != null) {
            Exception exception =
                    new TimeoutException("mic down timestamp out");
            voicer.listener.onMicDownError(118, exception);
        }
        // 停止上麦跟采集
        voicer.capture().release();
    }
}
