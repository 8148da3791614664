/*
 * Logout request under code 0x1003, with troopsId in tag 1 and fenberixId in tag 2; LoginReq and
 * MicReq tag fenberixId as 1 instead.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 退房请求
 */
@TlvSignal.Code(0x1003)
public class LogoutReq extends TlvSignal {
    @Tag(1)
    private String troopsId;
    @Tag(2)
    private Long fenberixId;

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }
}
