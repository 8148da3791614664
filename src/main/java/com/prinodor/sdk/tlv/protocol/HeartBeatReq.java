/*
 * Heartbeat request under code 0x100B; tag 1 holds a boxed Long timestamp, which stays null until
 * set.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 心跳请求：带发送时刻
 */
@TlvSignal.Code(0x100B)
public class HeartBeatReq extends TlvSignal {
    @Tag(1)
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
