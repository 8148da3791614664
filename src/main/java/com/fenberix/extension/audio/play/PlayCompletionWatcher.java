package com.fenberix.extension.audio.play;

/**
 * Waits for the play thread started with it to end (played out or stopped), then reports the
 * completion on the main thread.
 */
class PlayCompletionWatcher implements Runnable {
    final AudioPlayer owner;
    final PlayListener listener;
    final Thread playThread;

    PlayCompletionWatcher(AudioPlayer player, PlayListener listener) {
        this.owner = player;
        this.listener = listener;
        this.playThread = player.playThread;
    }

    public void run() {
        try {
            playThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.mainExecutor.execute(new Runnable() {
            public void run() {
                listener.onPlayComplete();
            }
        });
    }
}
