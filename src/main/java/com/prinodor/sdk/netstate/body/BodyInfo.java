/*
 * Plain data holder for one network-state report: app ID, OS details and a list of network
 * entries, which JsonUtil serializes.
 */
package com.prinodor.sdk.netstate.body;

import java.util.List;

public class BodyInfo {
    private String appId;
    private List<NetworkInfo> networkInfo;
    private String osType;
    private String osVendor;
    private String osVersion;
    private String osRelease;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list also appear in this body.
     */
    public void setNetworkInfo(List<NetworkInfo> networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVendor() {
        return osVendor;
    }

    public void setOsVendor(String osVendor) {
        this.osVendor = osVendor;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public List<NetworkInfo> getNetworkInfo() {
        return networkInfo;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public String getOsRelease() {
        return osRelease;
    }

    @Override
    public String toString() {
        // The network entries are printed last, using the list's own toString.
        return "BodyInfo{" +
                "appid='" + appId + '\'' +
                ", osType='" + osType + '\'' +
                ", osVendor='" + osVendor + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", osRelease='" + osRelease + '\'' +
                ", networkInfo=" + networkInfo +
                '}';
    }
}
