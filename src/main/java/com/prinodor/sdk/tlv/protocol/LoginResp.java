/*
 * Login reply under code 0x1002: a Long result in tag 1 and a msg string in tag 2, the same pair
 * that LogoutResp and MicResp carry.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 登录返回
 */
@TlvSignal.Code(0x1002)
public class LoginResp extends TlvSignal {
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
