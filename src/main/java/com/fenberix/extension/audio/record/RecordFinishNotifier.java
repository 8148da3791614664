/*
 * Hands the finished file's absolute path and the recording time in milliseconds to the task's
 * listener on the main thread.
 */
package com.fenberix.extension.audio.record;

class RecordFinishNotifier implements Runnable {
    final AmrRecorderTask owner;
    final String path;
    final long duration;
    
    RecordFinishNotifier(AmrRecorderTask recorderTask, String fileName, long recordDuration){
        this.owner = recorderTask;
        this.path = fileName;
        this.duration = recordDuration;
    }

    public void run() {
        owner.listener.onFinish(path, duration);
        
    }
}
