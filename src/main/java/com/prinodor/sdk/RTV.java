/*
 * Declares the voice SDK's public API: init with the app id, listener, environment and room mode,
 * then login to a room, plus the mic, playback, messaging and logout calls.
 */
package com.prinodor.sdk;

import android.content.Context;

/**
 * 实时语音 SDK 接口
 */
public interface RTV {

    /**
     * 服务器环境
     */
    enum Env {
        /**
         * Each environment carries an explicit number through getValue that does not depend on
         * declaration order.
         */
        Product(0), Test(1), Oversea(2);

        private final int value;

        Env(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 房间模式：自由、抢麦、演讲（领导者）
     */
    enum Mode {
        /**
         * SessionCallback reports the mode to onLoginResp as its ordinal, so reordering these
         * changes the numbers callers see; Leader is 2.
         */
        Free, Robmic, Leader
    }

    /**
     * 登录成功监听，得到语音用户id与token
     */
    interface OnLoginSuccessListener {
        void onLoginSuccess(Long fenberixId, String token);
    }

    void init(Context context, String appId, VideoTroopsRespondListener listener, Env env, Mode mode);

    void login(String troopsId);

    void logout();

    void micUp();

    void micDown();

    void pausePlay();

    void resumePlay();

    void sendTextMessage(String text, String expand);

    void sendRichMessage(String text, String richText, String expand);

    void sendVoiceMessage(String richText, String expand);

    void setOnLoginSuccessListener(OnLoginSuccessListener listener);
}
