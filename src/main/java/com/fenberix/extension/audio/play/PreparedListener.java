/*
 * Releases the one-count latch that MediaPlayerTask.run waits on after prepareAsync, so run can
 * start playback once preparation is done.
 */
package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;

import java.util.concurrent.CountDownLatch;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayerTask owner;
    final CountDownLatch latch;

    PreparedListener(MediaPlayerTask playerTask, CountDownLatch cdl){
        this.owner = playerTask;
        this.latch = cdl;
    }

    public void onPrepared(MediaPlayer mp) {
        latch.countDown();
    }
}
