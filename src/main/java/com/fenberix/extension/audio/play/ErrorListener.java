package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;

import java.util.concurrent.CountDownLatch;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlayerTask owner;
    final CountDownLatch latch;

    ErrorListener(MediaPlayerTask playerTask, CountDownLatch cdl) {
        this.owner = playerTask;
        this.latch = cdl;
    }

    /**
     * A file that cannot be prepared (corrupt or unsupported) is reported with -102, and
     * MediaPlayerTask.run is released from its latch without starting the player. An error while
     * playing goes on to CompletionListener (false), as with no error listener.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (latch.getCount() > 0) {
            owner.setPlaying(false);
            owner.mainHandler.post(new PlayExceptionNotifier(owner));
            latch.countDown();
        }
        return false;
    }
}
