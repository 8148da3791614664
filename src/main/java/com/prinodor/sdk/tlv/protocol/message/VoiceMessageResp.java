/*
 * Reply under code 0x2005: a boxed Long result in tag 1 and a msg string in tag 2, the same layout
 * as TextMessageResp.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * 语音消息返回
 */
@TlvSignal.Code(0x2005)
public class VoiceMessageResp extends TlvSignal {
    @Tag(1)
    private Long result;
    @Tag(2)
    private String msg;

    public Long getResult() {
        return result;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
