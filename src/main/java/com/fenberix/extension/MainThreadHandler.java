package com.fenberix.extension;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1, sent when a recording starts, watches its time limit: once recordDeadline (start +
 * 60 s) has passed, the recording is stopped.
 */
class MainThreadHandler extends Handler {
    final YayaLiteIM owner;

    MainThreadHandler(YayaLiteIM owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && owner.recording) {
            long left = owner.recordDeadline - System.currentTimeMillis();
            if (left <= 0) {
                owner.stopVoiceRecord();
            } else {
                sendEmptyMessageDelayed(1, left);
            }
        }
    }
}
