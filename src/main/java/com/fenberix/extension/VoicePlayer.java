/*
 * Plays one voice source at a time on a background thread, and a newer request replaces the
 * current one. play() stores the request as pendingSource, then either wakes the loop thread or
 * stops the player. The loop takes the pending source once onPlayComplete or onPlayException
 * clears currentSource and notifies queueLock. Both sources are guarded by stateLock, while
 * queueLock only serves wait and notify. No request is served until start() is called.
 */
package com.fenberix.extension;

import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;

public class VoicePlayer implements PlayListener {

    private String pendingSource;
    private String currentSource;
    public boolean playing;

    private boolean running;

    private Thread playThread;

    private PlayCallback callback;

    private AudioPlayer player;

    private final Object queueLock = new Object();
    private final Object stateLock = new Object();

    public VoicePlayer(AudioPlayer player) {
        this.player = player;
    }

    private void setPendingSource(String pending) {
        synchronized (stateLock) {
            pendingSource = pending;
        }
    }

    private void setCurrentSource(String current) {
        synchronized (stateLock) {
            currentSource = current;
        }
    }

    private boolean hasCurrentSource() {
        synchronized (stateLock) {
            return currentSource != null;
        }
    }

    private boolean hasPendingSource() {
        synchronized (stateLock) {
            return pendingSource != null;
        }
    }

    public void start() {
        running = true;
        // stop() nulls the thread, so start after stop makes a new one; calling start twice with
        // no stop between throws IllegalThreadStateException, because a Thread starts only once.
        if (playThread == null) {
            playThread = new Thread(new PlayLoop());
        }
        playThread.start();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public boolean play(String source) {
        // Asking for the source already playing works as a toggle: it stops playback and returns
        // false without queueing. For example, play(b) while a plays queues b and stops a, and the
        // loop then starts b.
        if (currentSource != null && currentSource.equals(source) && player != null) {
            player.stop();
            return false;
        } else {
            setPendingSource(source);
            if (!hasCurrentSource()) {
                synchronized (queueLock) {
                    queueLock.notifyAll();
                }
            } else {
                if (player != null) {
                    player.stop();
                }
            }
            return true;
        }
    }

    public void stop() {
        // Clears the pending source and interrupts the loop thread, whose wait then ends; with
        // running false, it exits. Current playback goes on; stopPlayback stops it.
        running = false;
        setPendingSource(null);
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    public boolean stopPlayback() {
        if (player != null) {
            return player.stop();
        }
        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onPlayComplete() {
        playing = false;
        if (callback != null) {
            // currentSource is read before it is cleared, so the callback still gets the finished
            // source.
            callback.onPlayEnd(currentSource);
        }
        setCurrentSource(null);
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
    }


    @Override
    public void onPlayException(int code, String message) {
        playing = false;
        if (callback != null) {
            callback.onPlayError(code,message,currentSource);
        }
        setCurrentSource(null);
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
    }

    @Override
    public void onPlayStart() {
        playing = true;
        if (callback != null) {
            callback.onPlayBegin(currentSource);
        }
    }

    public interface PlayCallback {
        void onPlayBegin(String source);

        void onPlayError(int code, String message, String source);

        void onPlayEnd(String source);
    }

    // Waits until notified, then hands the queued source to the player
    private class PlayLoop implements Runnable {
        @Override
        public void run() {
            while (running) {
                synchronized (queueLock) {
                    try {
                        // A source queued before this thread first waits is taken at once.
                        if (!hasPendingSource()) queueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checked after waking so that stop() ends the loop instead of starting a queued
                // source.
                if (!running) {
                    break;
                }
                if (hasPendingSource()) {
                    String source;
                    // Reading and clearing pendingSource under one lock keeps a concurrent play()
                    // from being lost between the two steps.
                    synchronized (stateLock) {
                        source = pendingSource;
                        pendingSource = null;
                    }
                    setCurrentSource(source);
                    if (player != null) {
                        player.play(source, VoicePlayer.this);
                    }
                }
            }
        }
    }

}
