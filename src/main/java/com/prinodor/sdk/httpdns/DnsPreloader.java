package com.prinodor.sdk.httpdns;

import android.content.Context;

import com.prinodor.sdk.MLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 启动时预先解析域名，结果留在 HttpDns 的缓存里
 */
public class DnsPreloader {
    private final Context context;
    private final Map<String, String> customDns;
    private final long timeoutMs;

    /**
     * @param customDns host to IP pairs the app gives itself; those hosts are not looked up
     */
    public DnsPreloader(Context context, Map<String, String> customDns, long timeoutMs) {
        this.context = context;
        this.customDns = customDns;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Resolves the hosts in parallel and waits at most timeoutMs for all of them; lookups still
     * running then go on in the background.
     */
    public void preload(List<String> hosts) {
        HttpDns dns = HttpDns.getInstance();
        dns.init(context);
        ExecutorService executor = Executors.newCachedThreadPool();
        for (String host : hosts) {
            if (customDns == null || !customDns.containsKey(host)) {
                executor.execute(() -> MLog.d("DnsPreloader", host + " -> " + dns.resolveCached(host)));
            }
        }
        executor.shutdown();
        try {
            if (!executor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS)) {
                MLog.w("DnsPreloader", "preload timeout " + timeoutMs);
            }
        } catch (InterruptedException e) {
            MLog.w("DnsPreloader", "preload interrupted");
        }
    }
}
