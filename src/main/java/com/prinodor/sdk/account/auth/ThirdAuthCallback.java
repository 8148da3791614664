/*
 * Handles the HTTP reply to a third-party auth request. The body is parsed into a ThirdAuthResp,
 * and only a zero result stores that response with the token in the shared AccountState. Transport
 * errors, parse errors and nonzero results are only logged.
 */
package com.prinodor.sdk.account.auth;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.retry.ResponseParser;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ThirdAuthCallback implements Callback {
    final User user;
    final String token;

    ThirdAuthCallback(User user, String token) {
        this.user = user;
        this.token = token;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MLog.e("ThirdAuth", "thirdAuth err: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        MLog.d("ThirdAuth", "thirdAuth Response");
        ThirdAuthResp authResp;
        try {
            authResp = ResponseParser.parse(response);
        } catch (Exception e) {
            MLog.e("ThirdAuth", e.getMessage());
            return;
        }
        // Zero means success here; any other result leaves AccountState untouched.
        if (authResp.getResult() != 0) {
            MLog.w("ThirdAuth", "resp " + authResp.getResult() + "," + authResp.getMsg());
        } else {
            AccountState.getInstance().setAuthResp(authResp, token);
            MLog.i("ThirdAuth", "auth success:" + authResp.toString());
        }
    }
}
