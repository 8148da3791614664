package com.prinodor.sdk.tlv;

import com.prinodor.sdk.net.HeaderContext;

import yaya.tlv.signal.TlvSignal;

/**
 * TLV消息头工具
 */
public class TlvUtil {

    /**
     * A header with the context's next message id and the signal class's message code.
     */
    public static TlvSignal.Header buildHeader(TlvSignal signal, HeaderContext context) {
        return new TlvSignal.Header(context.nextMessageId(), TlvSignal.codeOf(signal.getClass()));
    }
}
