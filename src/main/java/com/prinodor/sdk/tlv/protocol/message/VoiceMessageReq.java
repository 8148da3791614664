/*
 * Request under code 0x2004 with troopsId, fenberixId, a byte[] msg and expand in tags 1 to 4. The
 * notification drops troopsId, so each of its other fields moves down one tag.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * 语音消息请求
 */
@TlvSignal.Code(0x2004)
public class VoiceMessageReq extends TlvSignal {
    @Tag(1)
    private String troopsId;
    @Tag(2)
    private Long fenberixId;
    /**
     * Holds binary data as byte[] rather than String; setMsg keeps the caller's array, so changing
     * it afterwards changes what this signal holds.
     */
    @Tag(3)
    private byte[] msg;
    @Tag(4)
    private String expand;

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
