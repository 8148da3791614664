/*
 * Callbacks that the SDK makes to the app. In this code they come from SessionCallback and
 * RoomResultForwarder, each behind a null check of the listener.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

/**
 * SDK 的结果与通知回调
 */
public interface VideoTroopsRespondListener {

    void initComplete();

    /**
     * On a failed login, fenberixId, mode and leaderId are 0 and isLeader is false; on success,
     * mode is RTV.Mode's ordinal.
     */
    void onLoginResp(int result, String msg, long fenberixId, byte mode, boolean isLeader, int leaderId);

    /**
     * result is -1 when the server's answer carried none.
     */
    void onLogoutResp(long result, String msg);

    void onMicResp(long result, String msg, String expand);

    /**
     * mode is null for a failure that arrives after the room was joined.
     */
    void onModeSettingResp(long result, String msg, RTV.Mode mode);

    void onSendRealTimeVoiceMessageResp(long result, String msg);

    void onTextMessageNotify(TextMessageNotify messageNotify);

    void onSendTextMessageResp(long result, String msg, String expand);

    void onRealTimeVoiceMessageNotify(String userId, long timestamp, String message);

    void onTroopsModeChangeNotify(RTV.Mode mode, boolean isLeader);

    void audioRecordUnavailableNotify(int code, String msg);

    void onAuthResp(long result, String msg);

    void onGetRoomResp(long result, String msg);

    void onReconnectStart();

    void onReconnectFail(int code, String msg);

    void onReconnectSuccess();

    void onTroopsListChangeNotify(String troopsId, long fenberixId, String userInfo, int action);

    void onMicStateChangeNotify(String troopsId, long fenberixId, String userInfo, int actionType);

    void onRecordVolumeNotify(float volume, float peak);

    void onPlayVolumeNotify(float volume, float peak);
}
