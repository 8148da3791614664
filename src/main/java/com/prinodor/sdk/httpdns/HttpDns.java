/*
 * Resolves a hostname to a list of IP strings by sending an HTTP GET with the host appended to a
 * fixed query URL, parsing the JSON reply and keeping each non-empty list in a map that all
 * callers of the single instance share. init must run before resolve or resolveCached, because
 * only init creates the client and the synchronized cache. The client has 3-second timeouts and
 * passes every request through HttpDnsInterceptor.
 */
package com.prinodor.sdk.httpdns;

import android.content.Context;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.httpdns.model.HttpDnsResp;
import com.prinodor.sdk.util.JsonUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpDns {
    private String baseUrl = "https://203.107.1.67/YOUR_ACCOUNT_ID/d?host=";
    private Context context;
    private OkHttpClient client;
    private Map<String, List<String>> cache;
    private static HttpDns instance = null;

    private HttpDns() {
    }

    /**
     * Creates the one shared instance on first use. The second null check inside the class lock
     * stops two racing threads from each building one.
     */
    public static HttpDns getInstance() {
        if (instance == null) {
            synchronized (HttpDns.class) {
                if (instance == null) {
                    instance = new HttpDns();
                }
            }
        }
        return instance;
    }

    private String buildUrl(String host) {
        // The host is appended without encoding, so "a.com" becomes the value of the trailing
        // host= parameter.
        return baseUrl + host;
    }


    /**
     * find ip by host remote server
     */
    public List<String> resolve(String host) {
        if (host == null) {
            MLog.d("HttpDNS", "host is null");
            return null;
        }
        MLog.d("HttpDNS", "host:" + host);
        Request request = new Request.Builder()
                .get()
                .url(buildUrl(host))
                .build();
        Call call = client.newCall(request);
        Response response = null;
        try {
            // execute blocks the calling thread until a reply or a timeout. An IOException is only
            // printed and leaves response null, which the next check turns into a null result.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null) {
            MLog.d("HttpDNS", "response is null");
            return null;
        }

        if (!response.isSuccessful()) {
            MLog.d("HttpDNS", "request fail");
            response.close();
            return null;
        }
        String body = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (body == null) {
            MLog.d("HttpDNS", "body is bad");
            return null;
        }
        HttpDnsResp httpDnsResp = JsonUtil.parseHostInfo(body);
        if (httpDnsResp == null) {
            MLog.d("HttpDNS", "resolve json error");
            return null;
        }
        MLog.d("HttpDNS", "HttpDNSResp:" + httpDnsResp.toString());
        // A reply with no IPs is treated as a failure and is not cached, so the next resolveCached
        // call asks the server again.
        if (httpDnsResp.getIps() == null
                || httpDnsResp.getIps().size() == 0) {
            MLog.d("HttpDNS", "ip is empty");
            return null;
        }
        cache.put(host, httpDnsResp.getIps());
        return httpDnsResp.getIps();
    }


    public void init(Context context) {
        this.context = context;
        client = new OkHttpClient.Builder()
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpDnsInterceptor())
                .build();

        cache = Collections.synchronizedMap(new HashMap<String, List<String>>());
    }

    /**
     * find ip by host in cache, falling back to the remote server
     */
    public List<String> resolveCached(String host) {
        // A null host goes on to resolve, which returns null. Nothing here removes or refreshes an
        // entry, so once a host has a list, later calls return it without a request.
        List<String> ipList = cache.get(host);
        if (ipList == null || ipList.size() <= 0) {
            return resolve(host);
        }
        return ipList;
    }

}
