package com.prinodor.cdn;

/**
 * URL of a self-host refresh (updateSelfAsync) on one dispatch host: the port of YayaCdn's empty
 * url, its root path.
 */
final class SelfUrlFactory implements UrlFactory {

    SelfUrlFactory(YayaCdn cdn) {
    }

    @Override
    public String createUrl(String host) {
        return "http://" + host + ":8083";
    }
}
