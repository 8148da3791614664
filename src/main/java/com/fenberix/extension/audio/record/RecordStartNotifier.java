/*
 * Tells the task's listener on the main thread that the microphone has started recording.
 */
package com.fenberix.extension.audio.record;

class RecordStartNotifier implements Runnable {
    final AmrRecorderTask owner;
    
    RecordStartNotifier(AmrRecorderTask recorderTask){
        this.owner = recorderTask;
    }

    public void run() {
        owner.listener.onStart();
        
    }
}
