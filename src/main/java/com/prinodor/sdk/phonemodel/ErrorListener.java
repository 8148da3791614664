package com.prinodor.sdk.phonemodel;

/**
 * Also receives the success outcome: code 0 with "need" is the one non-error call. It may run on a
 * network callback thread.
 */
public interface ErrorListener {
    /**
     * 错误
     *
     * @param code   码 0正常，1出错
     * @param errMsg 错误信息
     */
    void onError(int code, String errMsg);
}
