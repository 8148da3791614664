/*
 * Request under code 0x1005 carrying fenberixId, troopsId and actionType in tags 1 to 3, with
 * plain accessors. Boxed and String fields stay null until set.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 上麦/下麦请求
 */
@TlvSignal.Code(0x1005)
public class MicReq extends TlvSignal {
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private String troopsId;
    /**
     * A String here, while MicStateNotify carries its actionType as an Integer.
     */
    @Tag(3)
    private String actionType;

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

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
