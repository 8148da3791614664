/*
 * Notification under code 0x2003 with troopsId, fenberixId, text, richText, expand and time in
 * tags 1 to 6. The first five fields match TextMessageReq in name, type and tag, so copying a
 * request into a notification maps field for field; only time in tag 6 has no counterpart in the
 * request.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * 文本消息通知
 */
@TlvSignal.Code(0x2003)
public class TextMessageNotify extends TlvSignal {
    @Tag(1)
    private String troopsId;
    @Tag(2)
    private Long fenberixId;
    @Tag(3)
    private String text;
    @Tag(4)
    private String richText;
    @Tag(5)
    private String expand;
    /**
     * A boxed Long that stays null until set.
     */
    @Tag(6)
    private Long time;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
