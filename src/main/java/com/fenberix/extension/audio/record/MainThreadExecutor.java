/*
 * Runs each command later on the Android main thread by posting it to the recorder task's
 * main-looper Handler.
 */
package com.fenberix.extension.audio.record;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    final AmrRecorderTask owner;
    
    MainThreadExecutor(AmrRecorderTask recorderTask){
        this.owner = recorderTask;
    }

    public void execute(Runnable command) {
        owner.mainHandler.post(command);
        
    }

}
