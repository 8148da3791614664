/*
 * Receives the asynchronous reply to the phone model check and reports the outcome to the
 * adapter's listener, if one is set. It reports code 0 with "need" when the server says result 0
 * and wrong 1, and code 1 in the other handled cases.
 */
package com.prinodor.sdk.phonemodel;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.JsonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ModelResponseHandler implements Callback {
    final PhoneModelAdapter adapter;

    ModelResponseHandler(PhoneModelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //数据请求失败
        if (adapter.listener != null) {
            // OkHttp delivers both network failures and cancellations here as IOException, and
            // both are reported with code 1.
            adapter.listener.onError(1, "request fail");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null || !response.isSuccessful()) {
            if (adapter.listener != null) {
                adapter.listener.onError(1, "not need");
            }
            return;
        }
        //数据请求成功
        String body = response.body().string();
        // string() reads the whole body into memory. close then releases the connection.
        response.close();
        MLog.d("PhoneModelAdapter", "response json:" + body);
        if (body == null) {
            if (adapter.listener != null) {
                adapter.listener.onError(1, "not need");
            }
            return;
        }
        CheckPhoneModelResp modelResp = JsonUtil.parseResult(body);
        MLog.d("PhoneModelAdapter", "modelResp:" + modelResp.toString());

        // Example: result 0 with wrong 1 gives onError(0, "need"). Result 0 with wrong 0, or
        // result 2, gives onError(1, "not need").
        if (modelResp.getResult() == 0) {
            if (modelResp.getWrong() == 1) {
                if (adapter.listener != null) {
                    adapter.listener.onError(0, "need");
                }
            } else {
                if (adapter.listener != null) {
                    adapter.listener.onError(1, "not need");
                }
            }
        } else {
            if (adapter.listener != null) {
                adapter.listener.onError(1, "not need");
            }
        }

    }
}
