/*
 * Holds one speech-recognition answer. UploadAndSendRichCallback reads content and url from it to
 * build the rich message.
 */
package com.fenberix.extension.model;

/**
 * 语音识别结果:result 0 为成功,content 为识别出的文字,url 为服务器保存的语音
 */
public class SpeechDiscernResp {

    /**
     * A primitive long, so getResult's boxed Long is never null.
     */
    private long result;

    private String msg;

    private String content;

    /**
     * Used as the id in the "01|url|duration|" payload instead of a file id.
     */
    private String url;

    private long voiceDuration;

    public Long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
