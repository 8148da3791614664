/*
 * SignalListener that moves text message notifications off the thread delivering signals: each
 * signal is wrapped in a TextNotifyTask and posted to a Handler on the looper supplied by
 * SdkManagerHolder, so the app is notified on that looper's thread.
 */
package com.prinodor.sdk.message;

import android.os.Handler;

import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import yaya.tlv.signal.TlvSignal;

public class HandlerTextNotifier implements SignalListener {
    private Handler handler;

    private HandlerTextNotifier() {
        ensureHandler();
    }

    public static SignalListener create() {
        return new HandlerTextNotifier();
    }

    // Binds the handler to the SDK looper once that looper exists.
    private void ensureHandler() {
        // Checked again on every signal because the looper may not exist yet when the notifier is
        // built; once set, the handler is kept.
        if (null == handler && null != SdkManagerHolder.getInstance().getLooper()) {
            handler = new Handler(SdkManagerHolder.getInstance().getLooper());
        }
    }

    @Override
    public void onSignal(TlvSignal signal) {
        ensureHandler();
        // Expects only TextMessageNotify signals; any other type throws ClassCastException here.
        TextMessageNotify msg = (TextMessageNotify) signal;
        handler.post(new TextNotifyTask(this, msg));

    }
}
