/*
 * Runnable that calls stop on the given voicer when it is run.
 */
package com.prinodor.sdk.notify;

/**
 * 停止任务
 */
class StopTask implements Runnable {
    final RoomVoicer voicer;

    StopTask(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void run() {
        voicer.stop();
    }
}
