/*
 * Request under code 0x1007 with fenberixId, nickname, mode and leaderMode in tags 1 to 4. Because
 * mode and leaderMode are Byte, each holds only -128 to 127.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 模式设置请求
 */
@TlvSignal.Code(0x1007)
public class ModeSettingReq extends TlvSignal {
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private String nickname;
    /**
     * Tag 3 here, while ModeChangeNotify puts its mode field in tag 1.
     */
    @Tag(3)
    private Byte mode;
    @Tag(4)
    private Byte leaderMode;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public Byte getLeaderMode() {
        return leaderMode;
    }

    public void setLeaderMode(Byte leaderMode) {
        this.leaderMode = leaderMode;
    }
}
