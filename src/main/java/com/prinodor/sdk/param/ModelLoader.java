/*
 * Gives BaseParamLoader the HTTP request and the reply parsing for the phone model's echo delay
 * parameter. load() backs it with a shared-preferences ParamStore. buildRequest sends the app key
 * as appId along with the device maker, model and OS version. parseResponse reduces the reply to a
 * single int and uses -1 for every kind of failure.
 */
package com.prinodor.sdk.param;

import android.content.Context;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.util.TelephonyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 机型参数（回声延迟）的加载：本地已存的值直接用，否则向服务端请求
 */
public class ModelLoader extends BaseParamLoader {
    /**
     * Message code of the parameter request; the phone-model check is 0x01.
     */
    static final int MSG_CODE = 0x03;

    private final String appKey;
    private final Endpoint endpoint;

    ModelLoader(ParamStore store, String appKey, Endpoint endpoint) {
        super(store);
        this.appKey = appKey;
        this.endpoint = endpoint;
    }

    public static ParamLoader load(Context context, String appKey, Endpoint endpoint) {
        return new ModelLoader(SharedPrefsParamStore.create(context), appKey, endpoint);
    }

    /**
     * Posts {"msgCode":3,"appId","company","model","osVersion"} as UTF-8 JSON to the endpoint.
     */
    @Override
    Request buildRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgCode", MSG_CODE);
            json.put("appId", appKey);
            json.put("company", TelephonyUtil.getManufacturer());
            json.put("model", TelephonyUtil.getTelephonyModel());
            json.put("osVersion", TelephonyUtil.getTelephonyVersion());
        } catch (JSONException e) {
            MLog.w("AsyncParamLoader", "json:" + e.getMessage());
        }
        // The JSON text is sent as UTF-8 bytes under the application/octet-stream media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"),
                json.toString().getBytes(StandardCharsets.UTF_8));
        return new Request.Builder().url(endpoint.getUrl(false)).post(body).build();
    }

    /**
     * The "value" of a reply {"result":0,"value":n}; -1 for an HTTP error, bad JSON or another
     * result.
     */
    @Override
    int parseResponse(Response response) {
        try {
            if (!response.isSuccessful()) {
                return -1;
            }
            JSONObject json = new JSONObject(response.body().string());
            // For example, {"result":0,"value":120} gives 120, while {"result":1,"value":120} or a
            // reply with no value gives -1. A value of -1 in a good reply therefore looks the same
            // as a failure.
            return json.optInt("result", -1) == 0 ? json.optInt("value", -1) : -1;
        } catch (IOException | JSONException e) {
            MLog.w("AsyncParamLoader", "parse:" + e.getMessage());
            return -1;
        }
    }
}
