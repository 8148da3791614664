/*
 * Carries the device facts sent in a phone model check: manufacturer, model, OS type and version,
 * plus a message code. PhoneModelAdapter reads the @MsgType value on this class by reflection and
 * copies it into msgCode before building the JSON, so changing the annotation changes the code
 * that is sent.
 */
package com.prinodor.sdk.phonemodel;

/**
 * 手机类型检查请求
 */
@MsgType(msgType = 0x01)
public class CheckPhoneModelReq {
    /**
     * Stays 0 unless set. start sets it from the annotation on every call.
     */
    private int msgCode;
    private String company;
    private String model;
    private String osType;
    private String osVersion;


    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString() {
        return "CheckPhoneModelReq{" +
                "msgCode=" + msgCode +
                ", company='" + company + '\'' +
                ", model='" + model + '\'' +
                ", osType='" + osType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
