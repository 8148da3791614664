package com.prinodor.sdk;

import com.prinodor.sdk.account.AccountCallback;

/**
 * 连接回调接口
 */
public interface ConnectCallback {

    /**
     * 连接状态监听
     */
    interface ConnectStateListener {

        /**
         * 连接失败时调用
         *
         * @param errorCode 错误码
         * @param msg       错误信息
         */
        void onFail(int errorCode, String msg);

        /**
         * 连接就绪时调用
         */
        void onReady();

        /**
         * 连接关闭时调用
         */
        void onClose();
    }

    /**
     * 连接成功
     */
    void onSuccess();

    /**
     * 连接中状态改变
     *
     * @param code  状态码
     * @param state 状态
     * @param msg   信息
     */
    void onStatusChanged(int code, int state, String msg);

    /**
     * 连接失败
     *
     * @param code 错误码
     * @param e    异常
     */
    void onFailure(int code, Exception e);

    /**
     * 连接错误
     *
     * @param code             返回码
     * @param msg              错误信息
     */
    void onError(int code, String msg);

    /**
     * 发起连接
     *
     * @param userId        用户id
     * @param token         用户sign
     * @param stateListener 连接状态监听
     * @param connectResult 账号回调
     */
    void connect(String userId, String token, ConnectStateListener stateListener, AccountCallback connectResult);
}
