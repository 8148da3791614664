/*
 * Request under code 0x3001 with four String fields in tags 1 to 4: appId, uid, nickname and
 * token. It carries no fenberixId, while ThirdAuthResp returns one in tag 3.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.signal.TlvSignal;

/**
 * 第三方登录请求：应用、用户与本次登录的 token
 */
@TlvSignal.Code(0x3001)
public class ThirdAuthReq extends TlvSignal {
    @Tag(1)
    private String appId;
    /**
     * uid is a String, unlike the Long fenberixId used elsewhere.
     */
    @Tag(2)
    private String uid;
    @Tag(3)
    private String nickname;
    /**
     * LoginReq carries its own token in tag 2.
     */
    @Tag(4)
    private String token;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
