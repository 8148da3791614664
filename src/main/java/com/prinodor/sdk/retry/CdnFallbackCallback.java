/*
 * Receives the result of a CDN retry and forwards it to the delegate of the RetryCallback that
 * started it. Failures on single hosts are dropped, and the original error is reported only after
 * every host fails.
 */
package com.prinodor.sdk.retry;

import com.prinodor.cdn.CdnCallback;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

class CdnFallbackCallback implements CdnCallback {

    final RetryCallback parent;
    final Call call;
    final IOException error;

    CdnFallbackCallback(RetryCallback retryCallback, Call call, IOException e) {
        this.parent = retryCallback;
        this.call = call;
        this.error = e;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // NOOP
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (parent.delegate != null) {
            parent.delegate.onResponse(call, response);
        }

        // Closes the response after the delegate returns, so the delegate must read the body
        // inside its own onResponse.
        response.close();
    }

    @Override
    public void onAllHostsFailure() {
        if (parent.delegate != null) {
            // Reports the first request's IOException rather than any CDN error.
            parent.delegate.onFailure(call, error);
        }
    }
}
