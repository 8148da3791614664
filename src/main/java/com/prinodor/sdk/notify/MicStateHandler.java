/*
 * Receives mic-state signals and posts each non-null one as a MicStateTask on the SDK looper's
 * thread, so the listener call runs on that thread.
 */
package com.prinodor.sdk.notify;

import android.os.Handler;

import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;

import yaya.tlv.signal.TlvSignal;

/**
 * 麦状态处理
 */
public class MicStateHandler implements SignalListener {

    private Handler handler;

    private MicStateHandler() {
        handler = new Handler(SdkManagerHolder.getInstance().getLooper());
    }

    public static SignalListener create() {
        return new MicStateHandler();
    }

    @Override
    public void onSignal(TlvSignal tlvSignal) {
        // The cast throws ClassCastException for any other signal type, but a null signal passes
        // the cast, so it is filtered out on the next line.
        MicStateNotify notify = (MicStateNotify) tlvSignal;
        if (notify != null) {
            handler.post(new MicStateTask(this, notify));
        }
    }
}
