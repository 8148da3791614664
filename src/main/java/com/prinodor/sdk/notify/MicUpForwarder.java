/*
 * Passes each capture result code and message to the listener of the voicer held by the parent
 * MicUpCallback, when a listener is set.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.encode.AudioCapture;

/**
 * 将采集结果转发给listener
 */
class MicUpForwarder implements AudioCapture.Callback {
    final MicUpCallback parent;

    MicUpForwarder(MicUpCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int code, String msg) {
        if (parent.voicer.listener != null) {
            parent.voicer.listener.onResult(code, msg);
        }
    }
}
