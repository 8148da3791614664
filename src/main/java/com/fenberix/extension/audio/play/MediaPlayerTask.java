package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 使用MediaPlayer播放语音文件
 */
public class MediaPlayerTask implements Runnable {

    private String tag = "PlayerTask";

    private volatile boolean playing;

    final Object lock = new Object();

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private Executor mainExecutor = new MainThreadExecutor(this);

    PlayListener listener;

    private String dataPath; // 语音文件路径

    /**
     * It is released at the end of run, so each task plays one file once.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public MediaPlayerTask(String path, PlayListener playListener) {
        dataPath = path;
        this.listener = playListener;
    }

    /**
     * Clearing the flag wakes run() from its wait on lock, which then stops and releases the
     * player.
     */
    synchronized void setPlaying(boolean playing) {
        this.playing = playing;
        if (!playing) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Runs on its own thread and blocks it for the whole playback.
     */
    public void run() {
        MLog.d(tag, "run:" + Thread.currentThread().getId());
        setPlaying(true);
        try {
            mediaPlayer.setDataSource(dataPath);
        } catch (IOException e) {
            e.printStackTrace();
            MLog.w(tag, "media player set data source exception:" + e.getMessage());
            // The failure is reported on the main thread with code -102, and run releases the
            // player and ends without preparing.
            mainExecutor.execute(new PlayExceptionNotifier(this));
            mediaPlayer.release();
            return;
        }
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        mediaPlayer.setOnPreparedListener(new PreparedListener(this, mCountDownLatch));
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this, mCountDownLatch));
        mediaPlayer.prepareAsync();
        try {
            // PreparedListener releases this, or ErrorListener when preparation fails.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Stopped while preparing, or not preparable: the player is released without starting.
        if (!playing) {
            mediaPlayer.release();
            return;
        }
        mediaPlayer.start();
        mainExecutor.execute(new PlayStartNotifier(this));
        synchronized (lock) {
            try {
                // Ends when CompletionListener at the end or stop clears playing (setPlaying(false)),
                // also before this is reached, or by an interrupt from stop.
                while (playing) lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        MLog.d(tag, "play complete:" + Thread.currentThread().getId());
    }

}
