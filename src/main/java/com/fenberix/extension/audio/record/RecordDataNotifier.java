/*
 * Delivers one written AMR frame to the task's listener on the main thread.
 */
package com.fenberix.extension.audio.record;

class RecordDataNotifier implements Runnable {
    final AmrRecorderTask owner;
    final byte[] data;
    
    RecordDataNotifier(AmrRecorderTask recorderTask, byte[] buffer){
        this.owner = recorderTask;
        this.data = buffer;
    }

    public void run() {
        owner.listener.onData(data);
    }
}
