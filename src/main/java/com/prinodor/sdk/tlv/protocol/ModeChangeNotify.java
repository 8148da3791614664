/*
 * Notification under code 0x1012 carrying mode and leaderMode as boxed Bytes plus a fenberixId.
 * The two modes have the same types as in ModeSettingReq but use tags 1 and 2 here, against 3 and
 * 4 there.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 模式变化通知
 */
@TlvSignal.Code(0x1012)
public class ModeChangeNotify extends TlvSignal {
    @Tag(1)
    private Byte mode;
    @Tag(2)
    private Byte leaderMode;
    @Tag(3)
    private Long fenberixId;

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

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }
}
