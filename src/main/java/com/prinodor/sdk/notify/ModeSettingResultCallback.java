/*
 * Handles the reply to a mode setting made during a ModeSetState flow. A null reply is passed to
 * RoomVoicer.notifyError as 215 with a TimeoutException. A nonzero or missing result is reported
 * through onFailure as 111, with the result and message in the exception text. On success the
 * troops info's selection state is reset and RoomVoicer.joinTroops enters the channel.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import yaya.tlv.signal.TlvSignal;

/**
 * 修改模式回调
 */
class ModeSettingResultCallback implements com.prinodor.sdk.signal.SignalCallback {
    final RoomVoicer.ModeSetState state;

    ModeSettingResultCallback(RoomVoicer.ModeSetState state) {
        this.state = state;
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        if (null == response) {
            RoomVoicer.notifyError(state.voicer, 215, new TimeoutException("login request timestamp out"));
        } else {
            MLog.d("RoomVoicer", "ModeSettingResp:" + response.toString());
            ModeSettingResp resp = (ModeSettingResp) response;
            // A missing result is set to -9 so the check below treats it as a failure.
            if (resp.getResult() == null) {
                resp.setResult(-9L);
            }
            if (resp.getResult() != 0) {
                if (state.voicer.listener != null) {
                    state.voicer.listener.onFailure(111, new IOException("set mode fail:" + resp.getResult() + "," + resp.getMsg()));
                }
            } else {
                // 模式设置成功后，则进入相关的频道
                state.troopsInfo.selected = false;
                state.troopsInfo.index = 0;
                RoomVoicer.joinTroops(state.voicer, state.troopsInfo);
            }
        }
    }
}
