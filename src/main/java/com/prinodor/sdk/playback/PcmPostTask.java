package com.prinodor.sdk.playback;

import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;

/**
 * 在 SDK 线程上把一段播放的 PCM 的音量通知出去
 */
class PcmPostTask implements Runnable {
    final AudioPoster owner;
    final short[] buffer;

    PcmPostTask(AudioPoster owner, short[] buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    /**
     * Reports the RMS and the peak of the buffer, both as a share of full scale (0 to 1).
     */
    @Override
    public void run() {
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getRespondListener();
        if (listener == null || buffer.length == 0) {
            return;
        }
        double sum = 0;
        int peak = 0;
        for (short s : buffer) {
            sum += (double) s * s;
            peak = Math.max(peak, Math.abs(s));
        }
        listener.onPlayVolumeNotify((float) (Math.sqrt(sum / buffer.length) / 32768), peak / 32768f);
    }
}
