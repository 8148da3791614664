package com.prinodor.sdk.encode.task;

import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.encode.PcmToAmrEncoder;

/**
 * 在 SDK 线程上把一帧采集的 PCM 交给编码器
 */
class PcmPostTask implements Runnable {
    final PcmDispatcher owner;
    final short[] audio;

    PcmPostTask(PcmDispatcher owner, short[] audio) {
        this.owner = owner;
        this.audio = audio;
    }

    /**
     * Dropped while no encoder is set up (before init completes).
     */
    @Override
    public void run() {
        PcmToAmrEncoder encoder = ((YayaRTV) YayaRTV.getInstance()).getEncoder();
        if (encoder != null) {
            encoder.encode(PcmConverter.toBytes(audio));
        }
    }
}
