package com.prinodor.sdk.endpoint;

import java.util.List;

/**
 * 服务端地址与 SDK 信息
 */
public interface Endpoint {

    /**
     * @param https whether the caller asks for a secure connection
     */
    String getUrl(boolean https);

    String getAppId();

    String getSdkAppId();

    /**
     * A whole number, e.g. "1"; the login request sends it as the app version too.
     */
    String getSdkAppVersion();

    /**
     * Host names worth resolving ahead of the first request.
     */
    List<String> getDnsHosts();
}
