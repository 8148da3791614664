package com.prinodor.cdn;

/**
 * Makes the URL of a request for one host of a host list; null when none can be made.
 */
public interface UrlFactory {

    String createUrl(String host);
}
