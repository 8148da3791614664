/*
 * Holds the server's answer to a phone model check. ModelResponseHandler reports "need" only when
 * result is 0 and wrong is 1. Every other combination becomes "not need".
 */
package com.prinodor.sdk.phonemodel;

/**
 * 手机类型检查返回
 */
@MsgType(msgType = 0x02)
public class CheckPhoneModelResp {
    private int msgCode;
    /**
     * Starts at 0, so a reply that leaves result unset counts as result 0.
     */
    private Integer result = 0;
    private String msg;
    private int wrong = 0;

    public Integer getResult() {
        return result;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getWrong() {
        return wrong;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public String toString() {
        return "CheckPhoneModelResp{" +
                "msgCode=" + msgCode +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                ", wrong=" + wrong +
                '}';
    }
}
