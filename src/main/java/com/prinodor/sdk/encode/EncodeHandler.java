package com.prinodor.sdk.encode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 编码失败后的处理：失败期过后仍未恢复，就丢掉未凑满一包的帧
 */
class EncodeHandler extends Handler {
    private final PcmToAmrEncoder encoder;

    EncodeHandler(PcmToAmrEncoder encoder, Looper looper) {
        super(looper);
        this.encoder = encoder;
    }

    /**
     * Message 1 waits until the encoder's lastTime; if encoding has not recovered by then, the
     * frames gathered before the failure are dropped, so a packet never joins audio across the gap.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        long wait = encoder.lastTime - System.currentTimeMillis();
        if (wait > 0) {
            sendEmptyMessageDelayed(1, wait);
            return;
        }
        if (encoder.retrying) {
            encoder.clearFrames();
        }
        encoder.flushScheduled = false;
    }
}
