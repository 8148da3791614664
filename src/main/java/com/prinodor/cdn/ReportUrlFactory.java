package com.prinodor.cdn;

/**
 * URL of an error report on one dispatch host: the port of YayaCdn's empty url, path /report.
 */
final class ReportUrlFactory implements UrlFactory {

    @Override
    public String createUrl(String host) {
        return "http://" + host + ":8083/report";
    }
}
