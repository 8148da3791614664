/*
 * Handles the answer to the troops info request made by RoomVoicer.join. It builds a TroopsInfo
 * from the reply, the ordinal of the requested mode and the room id, adds the nickname, and then
 * calls RoomVoicer.setMode, the next step of entering the room. A timeout ends the entry instead,
 * with onFailure and CODE_TROOPS_INFO_TIMEOUT (110).
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsInfoResp;

import java.util.concurrent.TimeoutException;

import yaya.tlv.signal.TlvSignal;

/**
 * 房间信息回调：得到房间信息后设置进房的模式
 */
class TroopsInfoCallback implements com.prinodor.sdk.signal.SignalCallback,
        com.prinodor.sdk.signal.SignalTimeoutListener {
    final RoomVoicer voicer;

    TroopsInfoCallback(RoomVoicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        MLog.d("RoomVoicer", "troops info " + response);
        TroopsInfo info = new TroopsInfo((GetTroopsInfoResp) response, (byte) voicer.mode.ordinal(), voicer.roomId);
        info.setNickname(voicer.nickname);
        RoomVoicer.setMode(voicer, info);
    }

    @Override
    public void onTimeout(TlvSignal request) {
        MLog.w("RoomVoicer", "troops info timestamp out");
        RoomVoicer.notifyError(voicer, RoomVoicer.CODE_TROOPS_INFO_TIMEOUT, new TimeoutException("troops info timestamp out"));
    }
}
