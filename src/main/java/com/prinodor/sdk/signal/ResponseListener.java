package com.prinodor.sdk.signal;

import yaya.tlv.signal.TlvSignal;

/**
 * 请求的回包监听；response 为 null 表示没有回包
 */
public interface ResponseListener {
    void onResponse(TlvSignal request, TlvSignal response);
}
