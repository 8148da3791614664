/*
 * Passes an error code and message to the task's listener on the main thread; the codes are chosen
 * in AmrRecorderTask.run.
 */
package com.fenberix.extension.audio.record;

class RecordErrorNotifier implements Runnable {
    final AmrRecorderTask owner;
    final int code;
    final String message;
    
    RecordErrorNotifier(AmrRecorderTask recorderTask, int errorCode, String msg){
        this.owner = recorderTask;
        this.code = errorCode;
        this.message = msg;
    }
    
    public void run() {
        owner.listener.onError(code, message);
        
    }

}
