/*
 * Receives voice message signals, casts each one to VoiceMessageResp and posts a VoiceMessageTask
 * for it to a Handler on the SDK manager's looper. The handling therefore runs on that looper's
 * thread, not on the caller's.
 */
package com.prinodor.sdk.notify;

import android.os.Handler;

import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

import yaya.tlv.signal.TlvSignal;

/**
 * 语音的listener
 */
public class VoiceMessageListener implements SignalListener{
    private Handler handler = new Handler(SdkManagerHolder.getInstance().getLooper());
    private VoiceMessageListener() {}
    /**
     * Since the constructor is private, instances come only from this factory.
     */
    public static SignalListener create() {
        return new VoiceMessageListener();
    }

    @Override
    public void onSignal(TlvSignal signal) {
        final VoiceMessageResp resp = (VoiceMessageResp) signal;
        handler.post(new VoiceMessageTask(this, resp));
    }


}
