package com.prinodor.cdn;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One failed self host, queued until a later host of the chain answers. Equal reports are the
 * same failure.
 */
final class FailedReport {

    private final String appId;

    private final String sdkId;

    /**
     * The kinds asked for, as reports carry them: one kind alone, more in brackets, none null.
     */
    private final String hosts;

    private final String cdn;

    FailedReport(String appId, String sdkId, List<String> hosts, String cdn) {
        this.appId = appId;
        this.sdkId = sdkId;
        if (hosts == null || hosts.isEmpty()) {
            this.hosts = null;
        } else {
            this.hosts = hosts.size() == 1 ? hosts.get(0) : Arrays.toString(hosts.toArray());
        }
        this.cdn = cdn;
    }

    String getAppId() {
        return appId;
    }

    String getSdkId() {
        return sdkId;
    }

    String getHosts() {
        return hosts;
    }

    String getCdn() {
        return cdn;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FailedReport)) {
            return false;
        }
        FailedReport r = (FailedReport) o;
        return Objects.equals(appId, r.appId) && Objects.equals(sdkId, r.sdkId)
                && Objects.equals(hosts, r.hosts) && Objects.equals(cdn, r.cdn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, sdkId, hosts, cdn);
    }
}
