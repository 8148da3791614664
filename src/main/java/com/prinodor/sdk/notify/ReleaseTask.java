/*
 * Runnable that calls release on the given voicer when it is run.
 */
package com.prinodor.sdk.notify;

/**
 * 释放任务
 */
class ReleaseTask implements Runnable {
    final RoomVoicer voicer;

    ReleaseTask(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void run() {
        voicer.release();
    }
}
