package com.prinodor.sdk.account.auth;

import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.retry.EndpointConfig;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthReq;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 第三方登录：向 SDK 的 HTTP 服务登记用户与 token，换得语音用户id
 */
public class ThirdAuth {

    /**
     * Posts a ThirdAuthReq frame to url and waits for the answer, which ThirdAuthCallback reads:
     * on success AccountState holds the voice user id and token afterwards.
     */
    public static void signIn(String url, String appId, User user, String token) {
        ThirdAuthReq req = new ThirdAuthReq();
        req.setAppId(appId);
        req.setUid(user.getUid());
        req.setNickname(user.getNickname());
        req.setToken(token);
        RequestFactory.fillHeader(req);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), req.encode()))
                .build();
        Call call = EndpointConfig.getInstance().getClient().newCall(request);
        ThirdAuthCallback callback = new ThirdAuthCallback(user, token);
        try (Response response = call.execute()) {
            callback.onResponse(call, response);
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }
}
