/*
 * OkHttp callback that retries a failed request through the CDN before reporting failure. In the
 * Test environment, or when there is no CDN instance, it passes the failure straight to the
 * delegate. Otherwise CdnFallbackCallback handles the retry's result.
 */
package com.prinodor.sdk.retry;

import com.prinodor.cdn.YayaCdn;
import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import java.io.IOException;

class RetryCallback implements Callback {

    final EndpointConfig config;
    final Callback delegate;

    RetryCallback(EndpointConfig config, Callback delegate) {
        this.config = config;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MLog.w("YayaHttp", "req onFailure " + e.getClass().getSimpleName() + ": " + e.getMessage());
        MLog.i("YayaHttp", "start retry with yaya cdn");

        // The Test environment never uses the CDN, and failures go straight to the delegate.
        if (config.env == RTV.Env.Test) {
            if (delegate != null) {
                delegate.onFailure(call, e);
            }
            return;
        }

        YayaCdn cdn = YayaCdn.getInstance();
        if (cdn == null) {

            MLog.w("YayaHttp", "null cdn");

            if (delegate != null) {
                delegate.onFailure(call, e);
            }
            return;
        }

        HttpUrl httpUrl = call.request().url();
        String host = httpUrl.host();
        String url = httpUrl.toString();

        MLog.w("YayaHttp", "fail url:" + url);
        MLog.w("YayaHttp", "fail host:" + host);

        // The failover uses the failed request's full URL and host, from which the CDN picks
        // alternative hosts.
        HostFailover urlFactory = new HostFailover(this, url, host);
        cdn.sendAppRequest(config.getClient(), "c_access", urlFactory, call.request(), new CdnFallbackCallback(this, call, e));
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (delegate != null) {
            delegate.onResponse(call, response);
        }
        // The response is closed after the delegate returns, so the delegate must finish reading
        // it first.
        response.close();
    }
}
