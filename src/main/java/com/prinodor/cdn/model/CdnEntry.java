package com.prinodor.cdn.model;

/**
 * An error report: the failed host (cdn) and the ids and kinds of the request that failed.
 */
public class CdnEntry {
    private String appId;
    private String sdkId;
    private String kindName;
    private String cdn;

    public static CdnEntry create(String appId, String sdkId, String kindName, String cdn) {
        CdnEntry entry = new CdnEntry();
        entry.appId = appId;
        entry.sdkId = sdkId;
        entry.kindName = kindName;
        entry.cdn = cdn;
        return entry;
    }
    public String getAppId() {
        return appId;
    }
    public String getSdkId() {
        return sdkId;
    }
    public String getKindName() {
        return kindName;
    }
    public String getCdn() {
        return cdn;
    }
}
