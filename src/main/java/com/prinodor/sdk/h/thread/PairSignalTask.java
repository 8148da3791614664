/*
 * Runnable that pairs a request signal with its response and, when run, passes both to a
 * ResponseListener's onResponse, so the callback runs on whichever thread executes the task rather
 * than where the pair was built.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.signal.ResponseListener;

import yaya.tlv.signal.TlvSignal;

class PairSignalTask implements Runnable {
    final SdkManagerHolder owner;
    final ResponseListener target;
    final TlvSignal request;
    final TlvSignal response;

    PairSignalTask(SdkManagerHolder sdkManagerHolder, ResponseListener target,
                   TlvSignal request, TlvSignal response) {
        owner = sdkManagerHolder;
        this.target = target;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        target.onResponse(request, response);
    }
}
