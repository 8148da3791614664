/*
 * Implements OkHttp's Dns by running the system resolver on a pooled thread and waiting at most
 * five seconds for it. A host whose lookup fails or times out is stored with the time of failure
 * in a map shared by all users of INSTANCE. For the next four seconds, any lookup of that host
 * fails at once without starting a resolve.
 */
package com.prinodor.sdk.httpdns;

import com.prinodor.sdk.MLog;
import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Desc: 使用带有超时的dns
 */
public class TimeoutDns implements Dns {
    public static final Dns INSTANCE = new TimeoutDns();
    /**
     * Because the pool is cached, a lookup that finds no idle thread starts a new one. A lookup
     * abandoned after the timeout keeps its thread until the system resolver returns.
     */
    private static Executor executor = Executors.newCachedThreadPool();
    private Map<String, Long> lastFailed = new ConcurrentHashMap<>();

    /**
     * 标志host不可用
     */
    private void markFailed(String host) {
        lastFailed.put(host, System.currentTimeMillis());
    }

    /**
     * 判断host是否最近刚失败
     *
     * @return true 刚失败
     */
    private boolean isRecentlyFailed(String host) {
        Long failedAt = lastFailed.get(host);
        // Example: a failure at t=10000 ms blocks lookups through t=13999. At 14000 the difference
        // equals 4000, so a new resolve is tried. The entry stays in the map but no longer counts.
        return failedAt != null && System.currentTimeMillis() - failedAt < 4000L;
    }

    /**
     * 使用系统dns解析，该方法会在任意线程中被执行。实现该接口时必须是线程安全的(无状态)。
     *
     * @param hostname 域名或IP字符串
     * @return 不会为null的结果
     * @throws UnknownHostException 无法通过该域名解析到所需的IP
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        MLog.d("TimeoutDns", "lookup " + hostname);
        if (isRecentlyFailed(hostname)) {
            MLog.w("TimeoutDns", "is bad host");
            // 如果最近刚失败就直接返回失败
            throw new UnknownHostException(hostname);
        }
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> resolveAddresses(hostname));
        executor.execute(task);
        try {
            //等待dns解析返回，最多等待5秒钟
            List<InetAddress> list = task.get(5000, TimeUnit.MILLISECONDS);
            MLog.d("TimeoutDns", "resolved " + list.toString());
            return list;
        } catch (Exception e) {
            // Every exception from waiting or from using the result, the timeout included, marks
            // the host failed and is rethrown as UnknownHostException with its message.
            markFailed(hostname);
            MLog.w("TimeoutDns", e.getClass().getSimpleName() + ":" +
                    e.getMessage());
            throw new UnknownHostException(e.getMessage());
        }
    }

    /**
     * 解析域名
     *
     * @return 失败就返回null，成功就返回IP地址列表
     */
    static List<InetAddress> resolveAddresses(String hostname) {
        List<InetAddress> list;
        try {
            list = Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (UnknownHostException e) {
            list = null;
            MLog.w("TimeoutDns",  "resolveDns " +
                    e.getClass().getSimpleName() + ":" + e.getMessage());
        }
        return list;
    }
}
