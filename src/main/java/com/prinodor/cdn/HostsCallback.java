/*
 * Wraps the caller's callback for the hosts lookup started by reqCdnHosts. On a decoded success it
 * stores the returned host map, appId and sdkId in the YayaCdn instance, and only then forwards
 * the response. Later business requests read that state through getCdnHosts, mAppId and mSdkId. A
 * non-success result or any decode error becomes an IOException passed to onFailure. The caller's
 * callback may be null, and every forward checks for that.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.codec.AesCipher;
import com.prinodor.cdn.codec.JsonUtil;
import com.prinodor.cdn.codec.StringCodec;
import com.prinodor.cdn.model.CdnResponse;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

class HostsCallback implements CdnCallback {

    final YayaCdn cdn;

    final CdnCallback callback;

    final String sdkId;

    final String appId;

    HostsCallback(YayaCdn yayaCdn, CdnCallback cb, String sdkId, String appId) {
        this.cdn = yayaCdn;
        this.callback = cb;
        this.sdkId = sdkId;
        this.appId = appId;
    }

    @Override
    public void onAllHostsFailure() {
        CdnLog.d("YayaCdn", "onAllHostsFailure");
        if (callback != null) {
            callback.onAllHostsFailure();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CdnLog.d("YayaCdn", "onFailure");
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Set before decoding, so even a lookup whose reply fails to decode makes this answering
        // host the target of later immediate error reports.
        cdn.mReportHost = call.request().url().host();
        String s = response.body().string();
        CdnLog.v("YayaCdn", "resolve response");
        CdnLog.v("YayaCdn", s);
        try {
            byte[] decode = AesCipher.getInstance().decrypt(StringCodec.decode(s));
            String resultJson = new String(decode, "utf-8");
            CdnLog.v("YayaCdn", resultJson);
            CdnResponse cdnResponse = JsonUtil.fromJson(resultJson, CdnResponse.class);
            if (cdnResponse.isSuccess()) {
                cdn.mCdnHosts = cdnResponse.getHosts();
                CdnLog.i("YayaCdn", "cdnHosts " + cdn.mCdnHosts.toString());
                cdn.mSdkId = sdkId;
                cdn.mAppId = appId;
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(call, new IOException("result " + cdnResponse.result));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(call, new IOException(e));
            }
        }
        response.close();
    }
}
