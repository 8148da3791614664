package com.prinodor.sdk.phonemodel;

/**
 * 手机类型检查调用
 */
public interface PhoneModelRequester {

    /**
     * 开始手机类型检查，并注册错误回调
     *
     * @param listener 错误回调
     */
    void start(ErrorListener listener);
}
