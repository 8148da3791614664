/*
 * Holds one parsed reply from the resolving server: the host it answered for and its IP strings.
 * ips stays null until setIps is called.
 */
package com.prinodor.sdk.httpdns.model;

import java.util.List;

public class HttpDnsResp {
    private String host;
    private List<String> ips;

    public List<String> getIps() {
        return ips;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "HttpDNSResp{" +
                "host='" + host + '\'' +
                ", ips=" + ips +
                '}';
    }
}
