/*
 * Wraps the caller's callback for the self-dispatch refresh started by updateSelfAsync. A decoded
 * success takes the list stored under the dns_access key of the returned map. When that list is
 * non-empty and a store exists, it is saved through SelfCdnStore.saveHosts, so later
 * getSelfCdnHosts calls try those hosts before the built-in defaults. The caller is told of
 * success even when nothing was saved. Non-success results and decode errors reach onFailure as
 * IOException.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.codec.StringCodec;
import com.prinodor.cdn.codec.AesCipher;
import com.prinodor.cdn.codec.JsonUtil;
import com.prinodor.cdn.model.CdnResponse;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class SelfCdnCallback implements CdnCallback {

    final YayaCdn cdn;

    final CdnCallback callback;

    SelfCdnCallback(YayaCdn yayaCdn, CdnCallback cb) {
        this.cdn = yayaCdn;
        this.callback = cb;
    }

    @Override
    public void onAllHostsFailure() {
        if (callback != null) {
            callback.onAllHostsFailure();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // empty url 返回cdn域名
        String s = response.body().string();
        CdnLog.i("YayaCdn", "resolve response");
        CdnLog.v("YayaCdn", s);
        try {
            byte[] decode = AesCipher.getInstance().decrypt(StringCodec.decode(s));
            String resultJson = new String(decode, "utf-8");
            CdnLog.v("YayaCdn", resultJson);
            CdnResponse cdnResponse = JsonUtil.fromJson(resultJson, CdnResponse.class);
            if (cdnResponse.isSuccess()) {
                Map<String, List<String>> cdnHosts = cdnResponse.getHosts();
                // An empty map yields null without a lookup, and a map lacking the key also yields
                // null; either way the saved hosts stay as they were.
                List<String> uCdnHosts = cdnHosts.isEmpty() ? null : cdnHosts
                        .get("dns_access");
                if (uCdnHosts != null && !uCdnHosts.isEmpty()) {
                    if (cdn.mSelfCdnStore != null) {
                        cdn.mSelfCdnStore.saveHosts(uCdnHosts);
                    }
                }
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(call, new IOException("fail result " + cdnResponse.result));
                }
            }
        } catch (Exception e) {
            CdnLog.e("YayaCdn", e.getClass().getSimpleName() + ":" + e.getMessage());
            if (callback != null) {
                callback.onFailure(call, new IOException(e));
            }
        }
        response.close();
    }
}
