/*
 * Routes HTTP requests through a list of CDN hosts, trying one at a time until one answers with a
 * status below 400. A process-wide instance holds a store of self-dispatch hosts and the state set
 * by the hosts lookup: per-id host lists, appId, sdkId and the report host. updateSelfAsync
 * refreshes the stored self-dispatch hosts and reqCdnHosts fetches the per-id lists; both post an
 * encrypted body to EMPTY_URL's path through the stored hosts, then the defaults. sendAppRequest
 * and sendAppRequestHasDefaultHost rely on a prior successful reqCdnHosts. Every attempt chain
 * runs through recursiveAsyncReq and CdnHostCallback.
 */
package com.prinodor.cdn;

import android.content.Context;
import android.util.Patterns;

import com.prinodor.cdn.codec.AesCipher;
import com.prinodor.cdn.codec.JsonUtil;
import com.prinodor.cdn.codec.SelfCdnStoreFactory;
import com.prinodor.cdn.codec.StringCodec;
import com.prinodor.cdn.model.CdnEntry;
import com.prinodor.cdn.model.CdnRequest;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YayaCdn {

    private static final String TAG = "YayaCdn";

    /**
     * 自调度系统
     */
    private static final String EMPTY_URL = "http://s01.cdn-service.example:8083";

    /**
     * Created by getInstance(Context); the no-argument getInstance returns null until that has
     * run.
     */
    private static YayaCdn instance;

    /**
     * Filled by the constructor; static, so all instances share the same list.
     */
    private static final List<String> DEF_CDN_HOSTS = new ArrayList<String>(2);

    private OkHttpClient mDefaultClient;

    /**
     * Read by getSelfCdnHosts and written by SelfCdnCallback after a successful self-dispatch
     * refresh.
     */
    SelfCdnStore mSelfCdnStore;

    String mAppId;

    String mSdkId;

    /**
     * Set by HostsCallback to the host that answered the hosts lookup, and used by CdnHostCallback
     * as the target of immediate error reports; null until a lookup gets a reply.
     */
    String mReportHost;

    /**
     * Host lists keyed by id, replaced whole on each successful hosts lookup and null before the
     * first.
     */
    Map<String, List<String>> mCdnHosts;

    private YayaCdn(Context context) {
        mSelfCdnStore = SelfCdnStoreFactory.create(context);
        DEF_CDN_HOSTS.add("s01.cdn-service.example");
        DEF_CDN_HOSTS.add("s02.cdn-service.example");
    }

    /**
     * Built once on first use, with 10-second connect, read and write timeouts, and reused
     * whenever a caller passes a null client.
     */
    private OkHttpClient defaultOkHttpClient() {
        if (mDefaultClient == null) {
            mDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mDefaultClient;
    }

    public static YayaCdn getInstance() {
        return instance;
    }

    public static YayaCdn getInstance(Context context) {
        if (instance == null) {
            instance = new YayaCdn(context);
        }
        return instance;
    }

    /**
     * Returns the stored list extended with any default it lacks, or the shared defaults list
     * itself when nothing is stored. Example: stored [x, y] gives [x, y, first default, second
     * default]; stored [second default] gives [second default, first default].
     */
    private List<String> getSelfCdnHosts() {
        List<String> cdnHosts;
        CdnLog.i(TAG, "getCdnHosts");
        cdnHosts = mSelfCdnStore.getHosts();
        if (cdnHosts == null || cdnHosts.isEmpty()) {
            CdnLog.i(TAG, "no saved cdn hosts, use default");
            cdnHosts = DEF_CDN_HOSTS;
        } else {
            for (String def_cdn : DEF_CDN_HOSTS) {
                if (!cdnHosts.contains(def_cdn)) {
                    cdnHosts.add(def_cdn);
                }
            }
            CdnLog.i(TAG, cdnHosts.toString());
        }
        return cdnHosts;
    }

    /**
     * 循环递归
     * @param client 引擎
     * @param hosts cdn域名列表
     * @param index 当前使用的是第几个cdn域名
     * @param urlFactory 补充请求url
     * @param request 请求体
     * @param callback 回调
     */
    final void recursiveAsyncReq(final OkHttpClient client,
                                       final List<String> hosts, final int index,
                                       final UrlFactory urlFactory, final Request request,
                                       final CdnCallback callback,
                                       final List<FailedReport> failedReports, final String appId,
                                       final String sdkId, final List<String> reportHosts,
                                       final boolean isSelf) {
        CdnLog.i(TAG, "recursiveAsyncReq index=" + index);
        // Past the last index, or with no list at all, the caller gets onAllHostsFailure; with two
        // hosts, index 2 ends the chain.
        if (hosts == null || hosts.size() <= index) {
            CdnLog.e(TAG, "all hosts tried fail");
            callback.onAllHostsFailure();
            return;
        }
        String host = hosts.get(index);
        // A null host, a null or non-matching URL, or a build error moves on to the next host.
        if (null == host) {
            recursiveAsyncReq(client, hosts, index + 1, urlFactory, request, callback,
                    failedReports, appId, sdkId, reportHosts, isSelf);
            return;
        }
        String cdnUrl = urlFactory.createUrl(host);
        if (null == cdnUrl) {
            CdnLog.i(TAG, "cdn url is null");
            recursiveAsyncReq(client, hosts, index + 1, urlFactory, request, callback,
                    failedReports, appId, sdkId, reportHosts, isSelf);
            return;
        }
        // The URL must match Android's WEB_URL pattern; a host skipped here or above sends no
        // failure report.
        if (!Patterns.WEB_URL.matcher(cdnUrl).matches()) {
            CdnLog.i(TAG, "cdn url error:" + cdnUrl);
            recursiveAsyncReq(client, hosts, index + 1, urlFactory, request, callback,
                    failedReports, appId, sdkId, reportHosts, isSelf);
            return;
        }
        Request tmp = null;
        try {
            // Only the URL is replaced; the method, headers and body of request carry over to this
            // attempt.
            tmp = request.newBuilder().url(cdnUrl).build();
        } catch (Exception e) {
            CdnLog.d(TAG, "cdn exception-2:" + e.getMessage());
            recursiveAsyncReq(client, hosts, index + 1, urlFactory, request, callback,
                    failedReports, appId, sdkId, reportHosts, isSelf);
            return;
        }
        if (tmp == null) {
            return;
        }
        // The result arrives in CdnHostCallback, which calls back here with index + 1 on failure.
        // The chain therefore spans network callbacks, while skipped hosts recurse directly on
        // this thread.
        final Call call = client.newCall(tmp);
        CdnLog.i(TAG, "use host : " + cdnUrl);
        call.enqueue(new CdnHostCallback(this, callback, isSelf, appId,
                sdkId, reportHosts,
                host, failedReports,
                client, hosts,
                index, urlFactory, request));
    }

    /**
     * Posts one failure record, encrypted and encoded the same way as lookup bodies, to the URL
     * ReportUrlFactory builds from host. Every early return drops the report without notice, and
     * ErrorReportCallback only logs the reply.
     */
    static void sendErrorReport(OkHttpClient client, String host,
                                        String appId, String sdkId, String reportHosts, String errCdn) {
        CdnLog.w(TAG, "sendErrorReport " + appId + "," + sdkId + "," + reportHosts + ","
                + errCdn);
        CdnEntry entry = CdnEntry.create(appId, sdkId, reportHosts, errCdn);
        String encodeData;
        try {
            String json = JsonUtil.toJson(entry);
            encodeData = StringCodec.encode(AesCipher.getInstance().encrypt(json));
            CdnLog.v(TAG, "prepare post");
            CdnLog.v(TAG, json);
            CdnLog.v(TAG, encodeData);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        UrlFactory urlFactory = new ReportUrlFactory();
        if (host == null) {
            return;
        }
        String cdnUrl = urlFactory.createUrl(host);
        if (null == cdnUrl) {
            CdnLog.i(TAG, "report url is null");
            return;
        }
        if (!Patterns.WEB_URL.matcher(cdnUrl).matches()) {
            CdnLog.i(TAG, "report url error:" + cdnUrl);
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), encodeData);
        Request tmp = null;
        try {
            tmp = new Request.Builder().post(body).url(cdnUrl).build();
        } catch (Exception e) {
            CdnLog.d(TAG, "cdn exception-3:" + e.getMessage());
            return;
        }
        if (tmp == null) {
            return;
        }
        Call call = client.newCall(tmp);
        call.enqueue(new ErrorReportCallback());
    }

    /**
     * 发送请求
     * @param client OkHttpClient
     * @param appId 业务标识
     * @param sdkId sdkId
     * @param reportHosts 上报时附带的域名列表
     * @param hosts cdn域名列表
     * @param urlFactory url拼
     * @param request 请求体
     * @param callback 回调
     * @param isSelf 是否自调度
     */
    private void sendRequest(
            final OkHttpClient client, final String appId, final String sdkId,
            final List<String> reportHosts, final List<String> hosts,
            final UrlFactory urlFactory, final Request request,
            final CdnCallback callback, final boolean isSelf) {

        // Each chain starts at index 0 with its own empty report list, so reports never mix
        // between separate requests.
        recursiveAsyncReq(client, hosts, 0, urlFactory, request,
                callback, new LinkedList<FailedReport>(), appId, sdkId, reportHosts, isSelf);
    }

    public static void setLogEnable(boolean enable) {
        CdnLog.enabled = enable;
    }

    /**
     * Null when no lookup has succeeded or the id is absent, in which case recursiveAsyncReq ends
     * at once with onAllHostsFailure.
     */
    public List<String> getCdnHosts(String appId) {
        return mCdnHosts == null ? null : mCdnHosts.get(appId);
    }

    /**
     * empty url取cdn域名
     * @param client OkHttpClient
     * @param appId 业务标识
     * @param sdkId sdkId
     * @param reportHosts 上报时附带的域名列表
     * @param callback 回调
     */
    public void reqCdnHosts(final OkHttpClient client, final String appId, final String sdkId,
                    final List<String> reportHosts, final CdnCallback callback) {
        CdnLog.i(TAG, "getHostsForTargetApp " + appId + "," + sdkId);

        // The body is this request as JSON, encrypted by AesCipher and encoded by StringCodec. An
        // error here, or at the URL checks below, returns without calling the callback at all.
        CdnRequest cdnRequest = CdnRequest.create(appId, sdkId, reportHosts);
        String encodeData;
        try {
            String json = JsonUtil.toJson(cdnRequest);
            encodeData = StringCodec.encode(AesCipher.getInstance().encrypt(json));
            CdnLog.v(TAG, "prepare post");
            CdnLog.v(TAG, json);
            CdnLog.v(TAG, encodeData);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), encodeData);

        if (null == EMPTY_URL) {
            CdnLog.i(TAG, "empty url is null");
            return;
        }

        if (!Patterns.WEB_URL.matcher(EMPTY_URL).matches()) {
            CdnLog.i(TAG, "empty url error:" + EMPTY_URL);
            return;
        }

        Request tmp = null;
        try {
            tmp = new Request.Builder().post(body).url(EMPTY_URL).build();
        } catch (Exception e) {
            CdnLog.d(TAG, "cdn exception-1:" + e.getMessage());
            return;
        }
        if (tmp == null) {
            return;
        }
        // Stored self-dispatch hosts first, then the defaults. AppUrlFactory builds each attempt's
        // URL, and isSelf true queues failures until some host succeeds.
        List<String> uCdnHosts = getSelfCdnHosts();
        UrlFactory urlFactory = new AppUrlFactory(this);
        OkHttpClient tmpClient = client;
        if (client == null) {
            tmpClient = defaultOkHttpClient();
        }
        sendRequest(tmpClient, appId, sdkId, reportHosts, uCdnHosts,
                urlFactory, tmp, new HostsCallback(this, callback, sdkId, appId), true);
    }

    /**
     * 业务走cdn
     * @param client OkHttpClient
     * @param host cdn域名
     * @param urlFactory url拼
     * @param request 请求体
     * @param callback 回调
     */
    public void sendAppRequest(final OkHttpClient client, final String host, final UrlFactory urlFactory,
                       final Request request, final CdnCallback callback) {
        OkHttpClient tmpClient = client;
        if (client == null) {
            tmpClient = defaultOkHttpClient();
        }
        // host serves twice: as the single report host and as the key for the CDN list, so
        // attempts go only to the hosts stored under it.
        List<String> hosts = new ArrayList<String>();
        hosts.add(host);
        // Uses mAppId and mSdkId from the last successful lookup; isSelf false reports each
        // failure at once to mReportHost.
        sendRequest(tmpClient, mAppId, mSdkId, hosts, getCdnHosts(host), urlFactory,
                request, callback, false);
    }

    /**
     * 业务走cdn, 加上默认域名
     * @param client Client 默认
     * @param defHost 默认域名
     * @param hostId 取cdn域名列表的标识
     * @param urlFactory url拼
     * @param request 请求
     * @param callback 回调
     */
    public void sendAppRequestHasDefaultHost(final OkHttpClient client, final String defHost,
                                              final String hostId, final UrlFactory urlFactory,
                                              final Request request, final CdnCallback callback) {
        OkHttpClient tmpClient = client;
        if (client == null) {
            tmpClient = defaultOkHttpClient();
        }
        // Unlike sendAppRequest, defHost is tried first, ahead of the hosts stored for hostId;
        // with no stored list only defHost is tried. Example: defHost d with stored [c1, c2] gives
        // the order d, c1, c2.
        List<String> hosts = new ArrayList<String>();
        hosts.add(hostId);
        List<String> cdnHosts = getCdnHosts(hostId);
        List<String> defHosts = new ArrayList<String>();
        defHosts.add(defHost);
        if (cdnHosts != null) {
            defHosts.addAll(cdnHosts);
        }
        sendRequest(tmpClient, mAppId, mSdkId, hosts, defHosts, urlFactory,
                request, callback, false);
    }

    /**
     * empty url 更新自调度域名
     * @param client OkHttpClient 如果null，默认
     * @param callback 回调
     */
    public void updateSelfAsync(final OkHttpClient client, final CdnCallback callback) {
        CdnLog.i(TAG, "updateSelfAsync");
        // The body carries a null appId, a fixed sdk id and the default kinds in place of report
        // hosts; the same values go to sendRequest below.
        CdnRequest cdnRequest = CdnRequest.create(null, "YOUR_SDK_ID", CdnConstants.DEFAULT_KINDS);
        String encodeData;
        try {
            String json = JsonUtil.toJson(cdnRequest);
            encodeData = StringCodec.encode(AesCipher.getInstance().encrypt(json));
            CdnLog.v(TAG, "prepare post");
            CdnLog.v(TAG, json);
            CdnLog.v(TAG, encodeData);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), encodeData);

        if (null == EMPTY_URL) {
            CdnLog.i(TAG, "empty url is null");
            return;
        }

        if (!Patterns.WEB_URL.matcher(EMPTY_URL).matches()) {
            CdnLog.i(TAG, "empty url error:" + EMPTY_URL);
            return;
        }

        Request tmp = null;
        try {
            tmp = new Request.Builder().post(body).url(EMPTY_URL).build();
        } catch (Exception e) {
            CdnLog.d(TAG, "cdn exception-0:" + e.getMessage());
            return;
        }
        if (tmp == null) {
            return;
        }
        List<String> uCdnHosts = getSelfCdnHosts();
        // SelfUrlFactory builds each attempt's URL, and SelfCdnCallback saves any new
        // self-dispatch hosts from the reply.
        UrlFactory urlFactory = new SelfUrlFactory(this);
        OkHttpClient tmpClient = client;
        if (client == null) {
            tmpClient = defaultOkHttpClient();
        }
        sendRequest(tmpClient, null, "YOUR_SDK_ID",
                CdnConstants.DEFAULT_KINDS, uCdnHosts, urlFactory, tmp,
                new SelfCdnCallback(this, callback), true);
    }
}
