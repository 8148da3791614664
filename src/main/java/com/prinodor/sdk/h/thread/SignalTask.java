package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.signal.SignalCallback;

import yaya.tlv.signal.TlvSignal;

class SignalTask implements Runnable {
    final SdkManagerHolder.SignalOwner owner;
    final SignalCallback target;
    final TlvSignal signal;

    SignalTask(SdkManagerHolder.SignalOwner signalOwner, SignalCallback listener, TlvSignal signal){
        this.owner = signalOwner;
        this.target = listener;
        this.signal = signal;
    }

    @Override
    public void run() {
        target.onSignal(signal);
    }
}
