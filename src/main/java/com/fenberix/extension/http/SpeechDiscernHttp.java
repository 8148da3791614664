/*
 * Sends speech recognition requests over OkHttp to the endpoint chosen by ServerConfig.
 * speechDiscern builds the query from the request's fields. It then either fetches by a remote url
 * with GET or uploads a local audio file with POST. The call is enqueued so that its result
 * arrives on the given Callback. The constructor builds the clients, so they exist before any
 * request.
 */
package com.fenberix.extension.http;

import android.net.Uri;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.config.ServerConfig;
import com.fenberix.extension.model.SpeechDiscernReq;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 语音识别
 */
public class SpeechDiscernHttp {
    private Map calls = new HashMap();
    /**
     * Client
     */
    private OkHttpClient client;

    private String appId;

    private String appKey;

    /**
     * 服务器地址配置
     */
    private ServerConfig config;

    private OkHttpClient quickClient;

    /**
     * 语音识别
     */
    public SpeechDiscernHttp(ServerConfig config, String appId, String appKey) {
        this.config = config;
        this.appId = appId;
        this.appKey = appKey;
        this.initClients();
    }


    /**
     * 初始化Client
     */
    private void initClients() {
        // Every request goes through this client, which has a 60-second limit for each of connect,
        // write and read, and retries on connection failure.
        client = new OkHttpClient.Builder()
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        quickClient = new OkHttpClient.Builder()
                .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                .readTimeout(2000L, TimeUnit.MILLISECONDS)
                .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * 语音识别请求
     */
    public Call speechDiscern(SpeechDiscernReq req, Callback callback) {
        MLog.d("ExtensionHttp", "speechDiscernReq: " + req);
        Call call = null;
        boolean getFlag = req.getUrl() != null; //具有url参数，是获取请求，否则为上传请求
        // Values are appended as their string form, without encoding but for url, so a null field
        // appears as the text "null" in the query.
        StringBuilder sb = new StringBuilder(config.getSpeechDiscernUrl());
        // The base url ends at the path, so the query starts with ? here. The ten fields follow in
        // a fixed order, each written as name=value and joined by &.
        sb.append("?")
                .append("appId=").append(req.getAppId())
                .append("&fenberixId=").append(req.getFenberixId())
                .append("&textType=").append(req.getTextType())
                .append("&format=").append(req.getFormat())
                .append("&rate=").append(req.getRate())
                .append("&channel=").append(req.getChannel())
                .append("&cuid=").append(req.getCuid())
                .append("&len=").append(req.getLen())
                .append("&lan=").append(req.getLan())
                .append("&expires=").append(req.getExpires());
        if (getFlag) {
            // url is sent only for the fetch variant, and its presence also selects GET over POST
            // below. It is encoded, so a query string of its own stays inside the one value.
            sb.append("&url=").append(Uri.encode(req.getUrl()));
        }
        String requestUrl = sb.toString();
        MLog.d("ExtensionHttp", "speechDiscernReq url: " + requestUrl);
        Request request;
        if (getFlag) {
            // The fetch variant sends no body. The audio is named only by the encoded url
            // parameter.
            request = new Request.Builder().get().url(requestUrl).build();
            call = client.newCall(request);
        } else {
            File file = new File(req.getFilePath()); //文件不存在，直接使用callback返回FileNotFoundException
            // The check runs before any call is made. A missing file is therefore reported at once
            // on the caller's thread with a null Call, and callers must handle the null return.
            if (!file.exists()) {
                MLog.w("ExtensionHttp", "file not found : " + file.toString());
                if (callback != null) {
                    callback.onFailure(null, new FileNotFoundException(file.toString()));
                }
                return null;
            }
            // The whole file becomes the request body and OkHttp reads it from disk when the call
            // runs, so the file must stay in place until the upload finishes.
            RequestBody body = RequestBody.create(MediaType.parse("application/java-achive"), file);
            request = new Request.Builder().post(body).url(requestUrl).build();
            call = client.newCall(request);
        }
        // enqueue returns at once, and the Callback runs later on an OkHttp worker thread, not on
        // the caller's thread.
        call.enqueue(callback);

        // The returned Call lets the caller cancel the request.
        return call;
    }
}
