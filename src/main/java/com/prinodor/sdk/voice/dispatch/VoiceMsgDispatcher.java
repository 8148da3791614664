package com.prinodor.sdk.voice.dispatch;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.encode.buffer.JitterBuffer;
import com.prinodor.sdk.playback.VoiceListener;
import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import yaya.tlv.signal.TlvSignal;

/**
 * Dispatches incoming voice message signals into the jitter buffer
 */
public class VoiceMsgDispatcher implements SignalListener {
    private VoiceListener listener;// call back to notify status change
    private final JitterBuffer jitterBuffer;
    private final int frameSize;
    /**
     * Volatile so pause and resume from other threads reach onSignal.
     */
    private volatile boolean paused;

    public VoiceMsgDispatcher(JitterBuffer jitterBuffer, int frameSize, VoiceListener listener) {
        this.jitterBuffer = jitterBuffer;
        this.frameSize = frameSize;
        this.listener = listener;
    }

    public void pause() {
        this.paused = true;
    }

    @Override
    public void onSignal(TlvSignal signal) {
        if (signal instanceof VoiceMessageNotify && !paused) {
            VoiceMessageNotify msgNotify = (VoiceMessageNotify) signal;
            int length = msgNotify.getMsg().length;
            // Only frameSize-length payloads are buffered; any other length is logged and dropped.
            if (length != frameSize) {
                MLog.e("VoiceMsgDispatcher", "!!!VoiceMessageNotify Err Data Length!!!---" + length);
                return;
            }
            // Local copy so both callbacks below use the same listener.
            VoiceListener listener = this.listener;

            // Above 10 buffered entries the message is dropped and onJitterBlocked is sent instead
            // of onVoiceMessage.
            if (jitterBuffer.size() > 10) {
                MLog.w("VoiceMsgDispatcher", "jitter buffer may be blocked");
                if (listener != null) listener.onJitterBlocked();
            } else {
                this.jitterBuffer.put(msgNotify);
                if (listener != null)
                    listener.onVoiceMessage(msgNotify.getFenberixId(), AccountManager.getInstance().getCurrentUser(), msgNotify.getExpand());
            }
        }
    }

    public void resume() {
        this.paused = false;
    }
}
