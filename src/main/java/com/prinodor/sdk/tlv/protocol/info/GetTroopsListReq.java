/*
 * Request under code 0x1009 with a Long fenberixId in tag 1 and a troopsId string in tag 2; the
 * class registered at the next code, 0x100A, is GetTroopsInfoResp.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.signal.TlvSignal;

/**
 * 房间信息请求
 */
@TlvSignal.Code(0x1009)
public class GetTroopsListReq extends TlvSignal {
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private String troopsId;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }
}
