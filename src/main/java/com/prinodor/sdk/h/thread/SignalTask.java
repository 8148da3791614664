/*
 * Runnable wrapping one TlvSignal and the SignalListener meant to receive it; running it calls
 * onSignal on the executing thread, which lets a caller move delivery onto another thread.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.signal.SignalListener;

import yaya.tlv.signal.TlvSignal;

class SignalTask implements Runnable {
    final SdkManagerHolder.SignalOwner owner;
    final SignalListener target;
    final TlvSignal signal;

    SignalTask(SdkManagerHolder.SignalOwner signalOwner, SignalListener listener, TlvSignal signal){
        this.owner = signalOwner;
        this.target = listener;
        this.signal = signal;
    }

    @Override
    public void run() {
        target.onSignal(signal);
    }
}
