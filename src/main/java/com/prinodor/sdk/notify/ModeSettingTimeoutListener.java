/*
 * Logs a mode setting request that timed out and passes it to RoomVoicer.notifyError as error 111.
 * That is the same code the reply path uses for a failed setting.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.MLog;

import java.io.IOException;

import yaya.tlv.signal.TlvSignal;

/**
 * 修改模式超时回调
 */
class ModeSettingTimeoutListener implements com.prinodor.sdk.signal.SignalTimeoutListener {
    final RoomVoicer.ModeSetState state;

    ModeSettingTimeoutListener(RoomVoicer.ModeSetState state) {
        this.state = state;
    }

    @Override
    public void onTimeout(TlvSignal request) {
        MLog.w("RoomVoicer", "ModeSetting timestamp out");
        RoomVoicer.notifyError(state.voicer, 111, new IOException("set mode timestamp out"));
    }
}
