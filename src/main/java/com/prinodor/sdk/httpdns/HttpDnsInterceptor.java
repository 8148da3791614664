/*
 * Sends each request to one of three fixed IPs in place of its host, trying the IPs in array
 * order. The last response is returned whatever its status, so after three failures the caller
 * sees the third failed response.
 */
package com.prinodor.sdk.httpdns;

import com.prinodor.sdk.MLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HttpDnsInterceptor implements Interceptor {

    private static final String[] BACKUP_IPS = {
            "203.107.1.67",
            "203.107.1.33",
            "203.107.1.1"};

    private static String replaceHost(String url, String host, String httpDnsIp) {
        // String.replace swaps every occurrence of the host text in the whole URL, including any
        // in the path or query, not only the authority.
        return url.replace(host, httpDnsIp);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        HttpUrl httpUrl = request.url();

        String host = httpUrl.host();
        String url = replaceHost(httpUrl.toString(), host, BACKUP_IPS[0]);
        MLog.d("HttpDNSInterceptor", "url:" + url);
        Response response = chain.proceed(
                request.newBuilder()
                        .url(url)
                        .build());
        // Only an unsuccessful HTTP status moves on to the next IP, closing that response first. An
        // IOException from proceed propagates without further attempts.
        if (!response.isSuccessful()) {
            response.close();
            // Each retry rebuilds its URL from the original request, so the attempts differ only
            // in the IP.
            url = replaceHost(httpUrl.toString(), host, BACKUP_IPS[1]);
            MLog.d("HttpDNSInterceptor", "url:" + url);
            response = chain.proceed(
                    request.newBuilder()
                            .url(url)
                            .build());

            if (!response.isSuccessful()) {
                response.close();
                url = replaceHost(httpUrl.toString(), host, BACKUP_IPS[2]);
                MLog.d("HttpDNSInterceptor", "url:" + url);
                response = chain.proceed(
                        request.newBuilder()
                                .url(url)
                                .build());
            }

        }

        return response;
    }
}
