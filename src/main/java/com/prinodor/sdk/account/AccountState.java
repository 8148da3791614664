package com.prinodor.sdk.account;

import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;

/**
 * 鉴权状态：语音用户id与token
 */
public class AccountState {
    private static final AccountState instance = new AccountState();

    private volatile Long fenberixId;
    private volatile String token;

    public static AccountState getInstance() {
        return instance;
    }

    /**
     * Null until a sign-in succeeded.
     */
    public Long getFenberixId() {
        return fenberixId;
    }

    /**
     * The token the voice server knows the signed-in user by, null until a sign-in succeeded.
     */
    public String getToken() {
        return token;
    }

    public void setAuthResp(ThirdAuthResp resp, String token) {
        this.fenberixId = resp.getFenberixId();
        this.token = token;
    }

    /**
     * Forgets the signed-in user, before a new sign-in.
     */
    public void clear() {
        fenberixId = null;
        token = null;
    }
}
