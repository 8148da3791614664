/*
 * Runs each command later on the Android main thread by posting it to the owning task's
 * main-looper Handler, in posting order.
 */
package com.fenberix.extension.audio.play;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    final MediaPlayerTask owner;
    
    MainThreadExecutor(MediaPlayerTask playerTask){
        this.owner = playerTask;
    }

    public void execute(Runnable command) {
        owner.mainHandler.post(command);
    }
}
