/*
 * Runs the capture loop on its own thread. It opens the native AMR encoder, pulls processed
 * samples, and sends them to the callback as bytes and to the dispatcher as shorts. After the loop
 * it closes the encoder. The loop ends when markStopped is called or the thread is interrupted.
 */
package com.prinodor.sdk.encode.task;

import android.os.SystemClock;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.encode.AudioCapture;
import com.fenberix.jni.Native;

public class AudioProcessTask implements Runnable {
    private final AudioCapture.AudioCallback callback;
    private final int chunkSize;
    private final PcmDispatcher dispatcher;
    private volatile boolean running;

    public AudioProcessTask(AudioCapture.AudioCallback callback, int chunkSize) {
        this.callback = callback;
        this.chunkSize = chunkSize;
        dispatcher = new PcmDispatcher();
    }

    public boolean isRunning() {
        return running;
    }

    public void markRunning() {
        this.running = true;
    }

    public void markStopped() {
        this.running = false;
    }

    @Override
    public void run() {
        MLog.d("AudioProcessTask", "start tid=" + Thread.currentThread().getId());
        Native.codec_AmrEncoder_open();
        if (callback != null) {
            callback.onStart();
        }
        // Locking on the class lets only one task loop run at a time, so a second run waits here
        // until the first exits.
        synchronized (AudioProcessTask.class) {
            markRunning();
            while (isRunning() && !Thread.interrupted()) {
                // A new array is allocated on each pass because the previous one was handed to the
                // dispatcher and may still be queued there.
                short[] audio = new short[chunkSize];
                final int ret = Native.audio_process_out(audio, audio.length);
                if (ret == Native.AUDIO_PROCESS_RESULT_SUCESS) {
                    if (callback != null) {
                        callback.onData(PcmConverter.toBytes(audio));
                    }
                    dispatcher.post(audio);
                }
                // Sleeping 10 ms paces the polling whether or not samples were returned.
                SystemClock.sleep(10);
            }
        }
        Native.codec_AmrEncoder_close();
        if (callback != null) {
            callback.onStop();
        }
        MLog.d("AudioProcessTask", "end tid=" + Thread.currentThread().getId());
    }
}
