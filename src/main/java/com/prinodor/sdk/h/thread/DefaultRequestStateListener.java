/*
 * Fallback request-state listener whose timeout handling is a warning log of the request's string
 * form.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.RequestStateListener;

import yaya.tlv.signal.TlvSignal;

/**
 * 未设置状态监听时的默认实现：只记录日志
 */
class DefaultRequestStateListener implements RequestStateListener {
    /**
     * Holds no state, so one shared instance is enough.
     */
    static final DefaultRequestStateListener INSTANCE = new DefaultRequestStateListener();

    @Override
    public void onTimeout(TlvSignal request) {
        MLog.w("YayaTcp", "timeout " + request);
    }
}
