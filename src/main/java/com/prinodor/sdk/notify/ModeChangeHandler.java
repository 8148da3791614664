/*
 * Receives mode-change signals and posts each one as a ModeChangeTask on the SDK looper's thread,
 * where the listener is called.
 */
package com.prinodor.sdk.notify;

import android.os.Handler;

import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;

import yaya.tlv.signal.TlvSignal;

/**
 *  切换模式处理
 */
public class ModeChangeHandler implements SignalListener {

    private Handler handler;

    public static SignalListener create() {
        return new ModeChangeHandler();
    }

    private ModeChangeHandler() {
        this.handler = new Handler(SdkManagerHolder.getInstance().getLooper());
    }

    @Override
    public void onSignal(TlvSignal tlvSignal) {
        // The cast throws ClassCastException for any other signal type, and the notify is posted
        // with no null check.
        ModeChangeNotify notify = (ModeChangeNotify) tlvSignal;
        handler.post(new ModeChangeTask(this, notify));
    }
}
