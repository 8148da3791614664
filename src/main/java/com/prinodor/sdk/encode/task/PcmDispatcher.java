/*
 * Posts each non-null chunk as a task to a handler on the SDK manager's looper, so the chunk is
 * handled off the calling thread.
 */
package com.prinodor.sdk.encode.task;

import android.os.Handler;

import com.prinodor.sdk.h.thread.SdkManagerHolder;

public class PcmDispatcher {
    private Handler handler = new Handler(SdkManagerHolder.getInstance().getLooper());

    public void post(short[] audio) {
        if (audio != null) {
            handler.post(new PcmPostTask(this, audio));
        }
    }
}
