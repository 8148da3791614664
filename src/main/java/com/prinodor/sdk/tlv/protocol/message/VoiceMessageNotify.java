/*
 * Notification under code 0x2006 with fenberixId, a byte[] msg and expand in tags 1 to 3. It has
 * no troopsId, unlike VoiceMessageReq.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * 语音消息通知
 */
@TlvSignal.Code(0x2006)
public class VoiceMessageNotify extends TlvSignal {
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private byte[] msg;
    @Tag(3)
    private String expand;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    /**
     * Returns the held array itself, so changes a caller makes to it show up in this signal.
     */
    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
