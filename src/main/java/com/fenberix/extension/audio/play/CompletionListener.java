/*
 * When playback reaches its natural end, clears the task's playing flag, which wakes
 * MediaPlayerTask.run so it stops and releases the player.
 */
package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerTask owner;
    
    CompletionListener(MediaPlayerTask playerTask) {
        this.owner = playerTask;
    }

    public void onCompletion(MediaPlayer mp) {
        owner.setPlaying(false);
    }
}
