/*
 * Turns each chunk of processed capture PCM into a volume reading for the app's listener; start
 * and stop are only logged.
 */
package com.prinodor.sdk.encode;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;

/**
 * 采集音量通知：每段处理后的采集数据的音量交给 onRecordVolumeNotify
 */
class RecordVolumeNotifier implements AudioCapture.AudioCallback {

    @Override
    public void onStart() {
        MLog.d("AudioCapture", "process start");
    }

    /**
     * Reports the RMS and the peak of the little-endian 16-bit samples, both as a share of full
     * scale (0 to 1).
     */
    @Override
    public void onData(byte[] pcm) {
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getRespondListener();
        // At least one whole sample is needed, which also keeps the mean below from dividing by
        // zero.
        if (listener == null || pcm.length < 2) {
            return;
        }
        double sum = 0;
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked against sign extension and the high byte keeps its sign, so
            // bytes 0x00, 0x80 give -32768.
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
            peak = Math.max(peak, Math.abs(s));
        }
        // pcm.length / 2 counts whole samples, matching the loop, which skips an odd trailing
        // byte; a -32768 peak reports 1.0.
        listener.onRecordVolumeNotify((float) (Math.sqrt(sum / (pcm.length / 2)) / 32768), peak / 32768f);
    }

    @Override
    public void onStop() {
        MLog.d("AudioCapture", "process stop");
    }
}
