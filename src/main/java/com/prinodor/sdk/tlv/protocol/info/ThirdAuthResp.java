/*
 * Reply under code 0x3002, with result and msg in tags 1 and 2 like the other replies, plus a Long
 * fenberixId in tag 3, the id type LoginReq takes in its tag 1.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.signal.TlvSignal;

/**
 * 第三方登录返回
 */
@TlvSignal.Code(0x3002)
public class ThirdAuthResp extends TlvSignal {
    @Tag(1)
    private Long result;
    @Tag(2)
    private String msg;
    @Tag(3)
    private Long fenberixId;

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

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }
}
