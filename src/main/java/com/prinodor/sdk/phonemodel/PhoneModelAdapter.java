/*
 * Runs the phone model check. It gathers device details, encodes them as JSON, posts them as UTF-8
 * bytes to the endpoint's URL, and hands the reply to ModelResponseHandler on OkHttp's callback
 * thread. start returns right after queuing the call. Results and local failures both reach the
 * ErrorListener given to start, which is kept in the package-visible listener field that the
 * handler reads.
 */
package com.prinodor.sdk.phonemodel;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.retry.EndpointConfig;
import com.prinodor.sdk.util.JsonUtil;
import com.prinodor.sdk.util.TelephonyUtil;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;

/**
 * 手机类型检查
 */
public class PhoneModelAdapter implements PhoneModelRequester {
    private String source = null;
    private Endpoint urlProvider = null;
    private boolean https = false;

    private PhoneModelAdapter(String source, Endpoint urlProvider, boolean https) {
        this.source = source;
        this.urlProvider = urlProvider;
        this.https = https;
    }

    public static PhoneModelRequester create(String source, Endpoint urlProvider, boolean https) {
        return new PhoneModelAdapter(source, urlProvider, https);
    }

    /**
     * Returns null for a null string or when UTF-8 encoding fails, and start reports that as
     * error-2. The https flag is passed unchanged to getUrl.
     */
    private Request buildRequest(String request) {
        RequestBody body = null;
        if (request == null) {
            return null;
        }
        try {
            body = RequestBody.create(MediaType.parse("application/octet-stream"), request.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (body == null) {
            return null;
        }
        return new Request.Builder()
                .url(urlProvider.getUrl(https))
                .post(body)
                .build();
    }

    @Override
    public void start(ErrorListener listener) {
        this.listener = listener;
        CheckPhoneModelReq modelReq = new CheckPhoneModelReq();
        // Whitespace is trimmed from the manufacturer and model, but the OS version is sent as is.
        modelReq.setCompany(TelephonyUtil.getManufacturer().trim());
        modelReq.setModel(TelephonyUtil.getTelephonyModel().trim());
        modelReq.setOsType("android");
        modelReq.setOsVersion(TelephonyUtil.getTelephonyVersion());
        // Reads 0x01 from the annotation on CheckPhoneModelReq. If that annotation were absent,
        // getAnnotation would return null and this line would throw.
        int msgtype = CheckPhoneModelReq.class.getAnnotation(MsgType.class).msgType();
        modelReq.setMsgCode(msgtype);
        MLog.d("PhoneModelAdapter", "modelReq:" + modelReq.toString());
        String request = JsonUtil.buildCheckPhoneModelJson(modelReq);
        MLog.d("PhoneModelAdapter", "request json:" + request);

        if (request == null || request.length() == 0) {
            if (listener != null) {
                listener.onError(1, "request param error-1");
            }
            return;
        }
        Request req = buildRequest(request);

        if (req == null) {
            if (listener != null) {
                listener.onError(1, "request param error-2");
            }
            return;
        }
        EndpointConfig.getInstance().getClient().newCall(req).enqueue(new ModelResponseHandler(this));
    }

    /**
     * Each start call overwrites this field, so with two checks in flight both handlers report to
     * the most recent listener.
     */
    ErrorListener listener;

}
