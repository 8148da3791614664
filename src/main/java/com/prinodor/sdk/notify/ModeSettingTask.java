/*
 * Runnable that applies the given mode to the voicer through RoomVoicer.changeMode when it is run.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.RTV;

/**
 * 修改模式的任务
 */
class ModeSettingTask implements Runnable {
    final RoomVoicer voicer;
    final RTV.Mode mode;

    ModeSettingTask(RoomVoicer voicer, RTV.Mode mode) {
        this.voicer = voicer;
        this.mode = mode;
    }

    @Override
    public void run() {
        // 设置模式
        RoomVoicer.changeMode(voicer, mode);
    }
}
