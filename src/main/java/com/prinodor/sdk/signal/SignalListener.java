/*
 * Receives a server-pushed message already decoded into its TlvSignal class.
 */
package com.prinodor.sdk.signal;

import yaya.tlv.signal.TlvSignal;

/**
 * 服务器推送消息的监听
 */
public interface SignalListener {
    void onSignal(TlvSignal signal);
}
