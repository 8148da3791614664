package com.prinodor.sdk.retry;

import com.prinodor.cdn.UrlFactory;

/**
 * 把失败请求的域名换成 CDN 域名
 */
class HostFailover implements UrlFactory {
    final RetryCallback owner;
    final String url;
    final String host;

    HostFailover(RetryCallback owner, String url, String host) {
        this.owner = owner;
        this.url = url;
        this.host = host;
    }

    /**
     * The failed URL with its host replaced by the CDN host, e.g. http://a:8555/index on host c
     * gives http://c:8555/index.
     */
    @Override
    public String createUrl(String cdnHost) {
        return url.replace("//" + host, "//" + cdnHost);
    }
}
