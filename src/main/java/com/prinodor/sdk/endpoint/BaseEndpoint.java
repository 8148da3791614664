/*
 * Shared endpoint pieces: a fixed SDK id and version, the app id from the package name, and a DNS
 * prefetch list from the subclass URL.
 */
package com.prinodor.sdk.endpoint;

import android.content.Context;

import com.prinodor.sdk.RTV;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 各环境地址的公共部分
 */
abstract class BaseEndpoint implements Endpoint {
    static final String SDK_APP_ID = "yaya_rtv";
    static final String SDK_APP_VERSION = "1";

    RTV.Env env;
    Context context;

    /**
     * The host app's package name.
     */
    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    @Override
    public String getSdkAppId() {
        return SDK_APP_ID;
    }

    @Override
    public String getSdkAppVersion() {
        return SDK_APP_VERSION;
    }

    @Override
    public List<String> getDnsHosts() {
        return Collections.singletonList(URI.create(getUrl(false)).getHost());
    }
}
