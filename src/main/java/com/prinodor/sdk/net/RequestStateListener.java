/*
 * Receives the request signal of a send whose reply did not arrive in time.
 */
package com.prinodor.sdk.net;

import yaya.tlv.signal.TlvSignal;

/**
 * 请求状态监听：请求在时限内没有回包
 */
public interface RequestStateListener {
    void onTimeout(TlvSignal request);
}
