package com.prinodor.sdk.endpoint;

import android.content.Context;

import com.prinodor.sdk.RTV;

/**
 * 语音房间的 TCP 服务地址
 */
class RemoteEndpoint extends BaseEndpoint {

    RemoteEndpoint(Context context, RTV.Env env) {
        this.env = env;
        this.context = context;
    }

    /**
     * Product has its own host; any other env goes to staging. The connection is plain TCP
     * whatever https asks.
     */
    @Override
    public String getUrl(boolean https) {
        return env == RTV.Env.Product ? "tcp://api.example:8556" : "tcp://staging.example:8556";
    }
}
