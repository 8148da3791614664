/*
 * Heartbeat reply under code 0x100C; its only field, tag 1, is a boxed Long timestamp that is null
 * until set.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 心跳返回：带回请求的发送时刻
 */
@TlvSignal.Code(0x100C)
public class HeartBeatResp extends TlvSignal {
    @Tag(1)
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
