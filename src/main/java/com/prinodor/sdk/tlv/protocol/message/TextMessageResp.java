/*
 * Reply under code 0x2002: a boxed Long result in tag 1 and a msg string in tag 2, matching the
 * other result replies.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * 文本消息返回
 */
@TlvSignal.Code(0x2002)
public class TextMessageResp extends TlvSignal {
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
