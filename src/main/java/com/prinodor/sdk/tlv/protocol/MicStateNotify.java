/*
 * Notification under code 0x1011 carrying fenberixId, userInfo and actionType in tags 1 to 3. No
 * request class in the store shares its code pair.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 麦状态通知
 */
@TlvSignal.Code(0x1011)
public class MicStateNotify extends TlvSignal {
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private String userInfo;
    /**
     * An Integer, unlike the String actionType of MicReq.
     */
    @Tag(3)
    private Integer actionType;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }
}
