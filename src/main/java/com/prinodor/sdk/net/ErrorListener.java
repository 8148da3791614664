/*
 * Receives a connection failure as a numeric code and its exception.
 */
package com.prinodor.sdk.net;

/**
 * 连接异常监听
 */
public interface ErrorListener {
    void onError(int errCode, Exception ex);
}
