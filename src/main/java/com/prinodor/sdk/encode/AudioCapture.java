package com.prinodor.sdk.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.fenberix.jni.Native;
import com.prinodor.sdk.MLog;
import com.prinodor.sdk.encode.task.AudioProcessTask;

/**
 * 语音采集：上麦后采集麦克风，处理后编码发送
 */
public class AudioCapture implements Runnable {
    /**
     * Code of a join that did not start capture.
     */
    public static final int CODE_NOT_STARTED = 1;
    private static final int SAMPLE_RATE = 8000;
    /**
     * Samples read and processed at a time: 20 ms.
     */
    private static final int FRAME_SAMPLES = 160;

    private volatile AudioRecord record;
    private AudioProcessTask processTask;

    /**
     * 采集开始的结果
     */
    public interface Callback {
        void onResult(int code, String msg);
    }

    /**
     * 处理后的采集数据
     */
    public interface AudioCallback {
        void onStart();

        void onData(byte[] pcm);

        void onStop();
    }

    /**
     * Starts capture for the room: the microphone (8 kHz mono 16-bit) is read on a thread of its
     * own into the native audio processing, whose output AudioProcessTask hands to the encoder.
     * The callback hears only a failure, CODE_NOT_STARTED when the microphone cannot be opened.
     */
    public synchronized void join(String roomId, String troopsId, String nickname, String appId, String appKey,
                     Callback callback) {
        release();
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2 * 10);
        AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (r.getState() != AudioRecord.STATE_INITIALIZED) {
            MLog.w("AudioCapture", "capture not started for " + troopsId);
            r.release();
            if (callback != null) {
                callback.onResult(CODE_NOT_STARTED, "audio record not initialized");
            }
            return;
        }
        r.startRecording();
        record = r;
        processTask = new AudioProcessTask(new RecordVolumeNotifier(), FRAME_SAMPLES);
        new Thread(processTask, "AudioProcessThread").start();
        new Thread(this, "AudioRecordThread").start();
    }

    /**
     * Reads the microphone until release.
     */
    @Override
    public void run() {
        short[] pcm = new short[FRAME_SAMPLES];
        AudioRecord r;
        while ((r = record) != null) {
            int n = r.read(pcm, 0, pcm.length);
            if (n > 0) {
                Native.audio_process_in(pcm, n);
            }
        }
        MLog.d("AudioCapture", "record end");
    }

    /**
     * Stops capture; nothing when it is not running.
     */
    public synchronized void release() {
        AudioRecord r = record;
        record = null;
        if (processTask != null) {
            processTask.markStopped();
            processTask = null;
        }
        if (r != null) {
            r.stop();
            r.release();
        }
    }
}
