/*
 * Posted to the main thread when setting the data source fails, and tells the task's listener, if
 * one is set, with code -102.
 */
package com.fenberix.extension.audio.play;

class PlayExceptionNotifier implements Runnable {
    final MediaPlayerTask owner;
    
    PlayExceptionNotifier(MediaPlayerTask playerTask){
        this.owner = playerTask;
    }

    public void run() {
        if (owner.listener != null) {
            owner.listener.onPlayException(
                    -102,
                    "media player set data source exception");
        }
    }
}
