package com.prinodor.sdk.retry;

import android.content.Context;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.httpdns.TimeoutDns;
import com.prinodor.sdk.util.TelephonyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * SDK 的 HTTP 与连接设置，以及其 HTTP 客户端
 */
public class EndpointConfig {
    /**
     * Message code of the start report.
     */
    static final int REPORT_MSG_CODE = 0x04;

    private static final EndpointConfig instance = new EndpointConfig();

    RTV.Env env;
    String appId;
    private Endpoint endpoint;
    private OkHttpClient client;
    private volatile boolean useDNSCache;
    private final Map<String, String> customDnsMap = new HashMap<>();

    public static EndpointConfig getInstance() {
        return instance;
    }

    public void init(RTV.Env env, String appId, Endpoint endpoint) {
        this.env = env;
        this.appId = appId;
        this.endpoint = endpoint;
    }

    /**
     * One client for all of the SDK's requests: lookups through TimeoutDns, 5 s timeouts.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .dns(TimeoutDns.INSTANCE)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Whether init resolves the endpoint's hosts ahead; off unless set.
     */
    public boolean getUseDNSCache() {
        return useDNSCache;
    }

    public void setUseDNSCache(boolean useDNSCache) {
        this.useDNSCache = useDNSCache;
    }

    /**
     * Host to IP pairs that the DNS preload leaves out.
     */
    public Map<String, String> getCustomDnsMap() {
        return customDnsMap;
    }

    public long getLoadDnsTimeout() {
        return 3000;
    }

    public int getRetryCount() {
        return 3;
    }

    public int getRetryTimeout() {
        return 5000;
    }

    /**
     * The AMR mode that voice is encoded with: 7, 12.2 kbps, 32-byte frames.
     */
    public int getKbpsLevel() {
        return 7;
    }

    /**
     * Posts the start of a session to the endpoint as {"msgCode":4,"appId","sessionId","osType",
     * "osVersion","model"}; a failure is retried through the CDN. callback may be null.
     */
    public void report(Context context, String sessionId, String appId, Callback callback) {
        if (endpoint == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msgCode", REPORT_MSG_CODE);
            json.put("appId", appId);
            json.put("sessionId", sessionId);
            json.put("osType", TelephonyUtil.getOsType());
            json.put("osVersion", TelephonyUtil.getSystemVersionName());
            json.put("model", TelephonyUtil.getTelephonyModel());
        } catch (JSONException e) {
            MLog.w("YayaHttp", "report json:" + e.getMessage());
        }
        Request request = new Request.Builder().url(endpoint.getUrl(false))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"),
                        json.toString().getBytes(StandardCharsets.UTF_8)))
                .build();
        getClient().newCall(request).enqueue(new RetryCallback(this, callback));
    }
}
