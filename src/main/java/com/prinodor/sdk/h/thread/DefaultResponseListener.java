/*
 * Fallback response listener that logs each response, together with the request it answers, at
 * debug level.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.ResponseListener;

import yaya.tlv.signal.TlvSignal;

/**
 * 未设置回包监听时的默认实现：只记录日志
 */
class DefaultResponseListener implements ResponseListener {
    /**
     * Holds no state, so one shared instance is enough.
     */
    static final DefaultResponseListener INSTANCE = new DefaultResponseListener();

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        MLog.d("YayaTcp", "response " + response + " for " + request);
    }
}
