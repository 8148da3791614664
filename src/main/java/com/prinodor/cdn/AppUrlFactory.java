package com.prinodor.cdn;

/**
 * URL of a host lookup (reqCdnHosts) on one dispatch host: the port of YayaCdn's empty url, its
 * root path.
 */
final class AppUrlFactory implements UrlFactory {

    AppUrlFactory(YayaCdn cdn) {
    }

    @Override
    public String createUrl(String host) {
        return "http://" + host + ":8083";
    }
}
