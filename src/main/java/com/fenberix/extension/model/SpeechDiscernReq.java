/*
 * Collects the parameters of one speech-recognition request. The setter names differ from the
 * fields they write, while the getters follow the field names. Boxed fields stay null until set,
 * and rate is 0 until set.
 */
package com.fenberix.extension.model;

/**
 * 语音识别请求:each value goes into the query of SpeechDiscernHttp under its short name
 * (type is textType, sampleRate rate, networkType cuid, fileSize len, language lan, duration
 * expires).
 */
public class SpeechDiscernReq {

    private String appId;

    /**
     * Boxed, so null until it is set.
     */
    private Long fenberixId;

    private String textType;

    private String format;

    private int rate;

    private String channel;

    private String cuid;

    /**
     * The file size, written by setFileSize. It is boxed and stays null until set.
     */
    private Long len;

    private String lan;

    private String url;

    /**
     * Written by setDuration with the voice file's keep time as a string, not a length in time.
     */
    private String expires;

    /**
     * Not among the values listed for the query.
     */
    private String filePath;

    /**
     * Has no getter, so it only shows in toString.
     */
    private long start;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getTextType() {
        return textType;
    }

    public void setType(String type) {
        this.textType = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getRate() {
        return rate;
    }

    public void setSampleRate(int sampleRate) {
        this.rate = sampleRate;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannels(String channels) {
        this.channel = channels;
    }

    public String getCuid() {
        return cuid;
    }

    public void setNetworkType(String networkType) {
        this.cuid = networkType;
    }

    public Long getLen() {
        return len;
    }

    public void setFileSize(Long fileSize) {
        this.len = fileSize;
    }

    public String getLan() {
        return lan;
    }

    public void setLanguage(String language) {
        this.lan = language;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpires() {
        return expires;
    }

    public void setDuration(String duration) {
        this.expires = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStart(long start) {
        this.start = start;
    }

    @Override
    public String toString() {
        // Leaves out textType, format, rate, channel, cuid and expires.
        return "SpeechDiscernReq{appId=" + appId + ", fenberixId=" + fenberixId + ", lan=" + lan + ", len=" + len
                + ", url=" + url + ", filePath=" + filePath + ", start=" + start + '}';
    }
}
