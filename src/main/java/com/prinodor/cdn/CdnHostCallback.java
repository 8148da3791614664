/*
 * Runs one step of host failover: each enqueued attempt gets its own instance that knows its
 * position in the host list. On a transport error or a status of 400 or more, it records or sends
 * a failure report and asks the YayaCdn instance to retry with the next index. In self-dispatch
 * mode (reportSelf true), failures go into the shared failedReports list, deduplicated through
 * List.contains. That list is sent only once a later host answers, and only to that host. In
 * business mode, each failure is reported at once to cdn.mReportHost.
 */
package com.prinodor.cdn;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 循环域名，回调
 */
class CdnHostCallback implements Callback {

    final YayaCdn cdn;

    final CdnCallback callback;

    final List<String> hosts;

    final OkHttpClient client;

    /**
     * Shared by every instance in one attempt chain: sendRequest creates it empty and each retry
     * hands the same list on.
     */
    final List<FailedReport> failedReports;

    final boolean reportSelf;

    final String host;

    final String appId;

    final String sdkId;

    final List<String> reportHosts;

    /**
     * Position of host within hosts; the retry uses index + 1.
     */
    final int index;

    final UrlFactory urlFactory;

    final Request request;

    CdnHostCallback(YayaCdn cdn, CdnCallback callback, boolean reportSelf,
                    String appId, String sdkId, List<String> reportHosts,
                    String host, List<FailedReport> failedReports,
                    OkHttpClient client, List<String> hosts, int index,
                    UrlFactory urlFactory, Request request) {
        this.cdn = cdn;
        this.callback = callback;
        this.reportSelf = reportSelf;
        this.appId = appId;
        this.sdkId = sdkId;
        this.reportHosts = reportHosts;
        this.host = host;
        this.failedReports = failedReports;
        this.client = client;
        this.hosts = hosts;
        this.index = index;
        this.urlFactory = urlFactory;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CdnLog.d("YayaCdn", e.getClass().getSimpleName() + ":" + e.getMessage());
        // The caller hears every per-host failure, even though the chain goes on to the next host
        // afterwards.
        callback.onFailure(call, e);
        if (reportSelf) {
            FailedReport failedReport = new FailedReport(appId, sdkId, reportHosts, host);
            if (!failedReports.contains(failedReport)) {
                failedReports.add(failedReport);
            }
        } else {
            // reportHosts is flattened to one string: a single entry as is, several in
            // Arrays.toString form such as [a, b], and null or empty as null.
            String sHosts = null;
            if (reportHosts != null && !reportHosts.isEmpty()) {
                if (reportHosts.size() == 1) {
                    sHosts = reportHosts.get(0);
                } else {
                    sHosts = Arrays.toString(reportHosts.toArray());
                }
            }
            CdnLog.e("YayaCdn", "sendErr host = " + cdn.mReportHost + ", isSelf = false");
            // The failing host name is read from the URL actually requested, not from the bare
            // host entry.
            YayaCdn.sendErrorReport(client, cdn.mReportHost, appId, sdkId,
                    sHosts, call.request().url().host());
        }
        // Always advances, so a chain of only failures ends in onAllHostsFailure once index passes
        // the end of hosts.
        cdn.recursiveAsyncReq(client, hosts, index + 1, urlFactory, request,
                callback, failedReports, appId, sdkId, reportHosts, reportSelf);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() >= 400) {
            // An HTTP error status takes the same path as a transport error, including the report
            // and the retry.
            onFailure(call, new IOException("status " + response.code()));
            response.close();
        } else {
            callback.onResponse(call, response);
            // Queued self-mode reports are sent only here, one request per stored report, to the
            // host that just succeeded.
            if (failedReports.isEmpty() || !reportSelf) {
                return;
            }
            String host = call.request().url().host();
            CdnLog.e("YayaCdn", "sendErr host = " + host + ", isSelf = true");
            for (FailedReport failedReport : failedReports) {
                YayaCdn.sendErrorReport(client, host, failedReport.getAppId(),
                        failedReport.getSdkId(), failedReport.getHosts(), failedReport.getCdn());
            }
        }
    }
}
