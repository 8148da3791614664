/*
 * Holds one network state record as strings, with getters only. No method here sets the fields, so
 * each stays null unless it is assigned from outside this class's methods.
 */
package com.prinodor.sdk.netstate.body;

/**
 * 一次网络状态记录
 */
public class NetworkInfo {
    private String serverIp;
    private String ip;
    private String operator;
    private String elapsedTime;
    private String network;
    private String dataTime;

    public String getServerIp() {
        return serverIp;
    }

    public String getIp() {
        return ip;
    }

    public String getOperator() {
        return operator;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getNetwork() {
        return network;
    }

    public String getDataTime() {
        return dataTime;
    }
}
