/*
 * Runnable that makes the given voicer join when it is run.
 */
package com.prinodor.sdk.notify;

/**
 * 进入房间任务
 */
class JoinTask implements Runnable {
    final RoomVoicer voicer;
    JoinTask(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void run() {
        voicer.join();
    }
}
