package com.prinodor.sdk.account;

/**
 * 连接后的账号结果回调
 */
public interface AccountCallback {
}
