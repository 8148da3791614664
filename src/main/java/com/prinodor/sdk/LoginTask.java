/*
 * Runs one login. After checking that the SDK is initialized, it clears the account state and
 * signs in through ThirdAuth as a device-based user with a fresh UUID token, then reports a
 * failure if no user id resulted. On success it records the room id, creates a RoomVoicer that
 * reports to a RoomResultForwarder, arms the session and opens the connection; from there, results
 * arrive through the session.
 */
package com.prinodor.sdk;

import android.provider.Settings;

import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.account.auth.ThirdAuth;
import com.prinodor.sdk.account.auth.User;
import com.prinodor.sdk.notify.RoomVoicer;
import com.prinodor.sdk.util.TelephonyUtil;

import java.util.UUID;

/**
 * 登录：第三方登录得到语音用户id，再连接语音服务器登录进房
 */
class LoginTask implements Runnable {
    final YayaRTV rtv;
    final String troopsId;

    LoginTask(YayaRTV rtv, String troopsId) {
        this.rtv = rtv;
        this.troopsId = troopsId;
    }

    /**
     * The device is the user (its Android id, its model as nickname); each login signs in with a
     * new token.
     */
    @Override
    public void run() {
        if (!rtv.initialized) {
            rtv.session.loginFailed(YayaRTV.CODE_NOT_INITIALIZED, "not initialized");
            return;
        }
        AccountState state = AccountState.getInstance();
        // Clearing first means an id left from an earlier login cannot make a failed sign-in pass
        // the null check below.
        state.clear();
        User user = new User(Settings.Secure.getString(rtv.appContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                TelephonyUtil.getTelephonyModel());
        ThirdAuth.signIn(rtv.envConfig.getUrl(false), rtv.appKey, user, UUID.randomUUID().toString());
        if (state.getFenberixId() == null) {
            rtv.session.loginFailed(YayaRTV.CODE_AUTH_FAIL, "auth fail");
            return;
        }
        // This must happen before connect, because TcpConnectTask reads the troops id from
        // AccountManager when it builds the login request.
        AccountManager.getInstance().setTroopsId(troopsId);
        rtv.roomVoicer = new RoomVoicer(rtv.envConfig.getAppId(), rtv.appKey, new RoomResultForwarder(rtv));
        // start also clears the session's reconnect flag, so this connection counts as a first
        // login.
        rtv.session.start(troopsId, user.getNickname());
        rtv.connectCallback.connect(String.valueOf(state.getFenberixId()), state.getToken(), rtv.session, rtv.session);
    }
}
