package com.prinodor.sdk.account;

import com.prinodor.sdk.signal.SignalCallback;
import com.prinodor.sdk.signal.SignalTimeoutListener;

/**
 * 连接后的账号结果回调：语音服务器对登录请求的回包（LoginResp），或登录请求超时
 */
public interface AccountCallback extends SignalCallback, SignalTimeoutListener {
}
