/*
 * Handles the reply to a fire-and-forget error report. The body is decoded by StringCodec,
 * decrypted with the shared AesCipher, and parsed from UTF-8 JSON into a BaseResponse, and only
 * the outcome is logged.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.codec.AesCipher;
import com.prinodor.cdn.codec.JsonUtil;
import com.prinodor.cdn.codec.StringCodec;
import com.prinodor.cdn.model.BaseResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

final class ErrorReportCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        // Nothing is retried; a lost report is only logged.
        CdnLog.d("YayaCdn", "send errReport fail : onAllHostsFailure");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read before the try, so a read error leaves onResponse as an IOException instead of
        // being logged as a bad reply.
        String s = response.body().string();
        BaseResponse cdnResponse;
        try {
            CdnLog.v("YayaCdn", "resolve response");
            CdnLog.v("YayaCdn", s);
            byte[] decode = AesCipher.getInstance().decrypt(StringCodec.decode(s));
            String resultJson = new String(decode, "utf-8");
            cdnResponse = JsonUtil.fromJson(resultJson, BaseResponse.class);
            CdnLog.v("YayaCdn", resultJson);
        } catch (Exception e) {
            CdnLog.d("YayaCdn", e.getClass().getSimpleName() + ":" + e.getMessage());
            CdnLog.d("YayaCdn", "ErrReport response err");
            return;
        }
        if (cdnResponse.isSuccess()) {
            CdnLog.i("YayaCdn", "ErrReport success");
        } else {
            CdnLog.d("YayaCdn", "ErrReport result " + cdnResponse.result);
        }
        response.close();
    }
}
