/*
 * Posted after MediaPlayer.start so the task's listener, if set, hears onPlayStart on the main
 * thread.
 */
package com.fenberix.extension.audio.play;

class PlayStartNotifier implements Runnable {
    final MediaPlayerTask owner;
    
    PlayStartNotifier(MediaPlayerTask playerTask){
        this.owner = playerTask;
    }

    public void run() {
        if (owner.listener != null) {
            owner.listener.onPlayStart();
        }
    }
}
