/*
 * Login request registered under code 0x1001. It has twelve tagged fields, tags 1 to 12 in
 * declaration order, each with a plain getter and setter that do no checks. Every field is a boxed
 * number or a String, so any field left unset stays null.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.signal.TlvSignal;

/**
 * 登录请求
 */
@TlvSignal.Code(0x1001)
public class LoginReq extends TlvSignal {
    /**
     * A Long, the type every message class shown here uses for fenberixId.
     */
    @Tag(1)
    private Long fenberixId;
    @Tag(2)
    private String token;
    /**
     * A String, as troopsId is in LogoutReq and in the text and voice requests.
     */
    @Tag(3)
    private String troopsId;
    @Tag(4)
    private String appId;
    @Tag(5)
    private String sdkAppId;
    @Tag(6)
    private String sdkAppVersion;
    @Tag(7)
    private String remark;
    /**
     * seq is a String, not a number.
     */
    @Tag(8)
    private String seq;
    /**
     * A value like the "android" that TelephonyUtil.getOsType returns.
     */
    @Tag(9)
    private String osType;
    /**
     * A value like Build.VERSION.RELEASE, which TelephonyUtil.getSystemVersionName returns.
     */
    @Tag(10)
    private String osVersion;
    @Tag(11)
    private String userInfo;
    /**
     * An Integer, while sdkAppVersion in tag 6 is a String.
     */
    @Tag(12)
    private Integer appVersion;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getSdkAppVersion() {
        return sdkAppVersion;
    }

    public void setSdkAppVersion(String sdkAppVersion) {
        this.sdkAppVersion = sdkAppVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }
}
