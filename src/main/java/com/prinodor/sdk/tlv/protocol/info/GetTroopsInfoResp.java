/*
 * Reply under code 0x100A, one above GetTroopsListReq's 0x1009, carrying only a troopsId string in
 * tag 1.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.signal.TlvSignal;

/**
 * 房间信息返回
 */
@TlvSignal.Code(0x100A)
public class GetTroopsInfoResp extends TlvSignal {
    @Tag(1)
    private String troopsId;

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }
}
