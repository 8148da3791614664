/*
 * Returned to the caller of sendVoiceMessage and uploadAndSendVoiceMessage. The upload callbacks
 * write every field just before handing it over.
 */
package com.fenberix.extension.model;

/**
 * 发送语音消息的结果:result 0 发送成功,-1 没有文件路径,上传失败时为上传的错误码
 */
public class SendVoiceMessageResp {

    /**
     * 0 means the message was sent; on an upload failure it holds the upload's code, such as -4.
     */
    private int result;

    private String msg;

    /**
     * Holds the file id after a successful upload, or the local path when the upload failed.
     */
    private String voiceUrl;

    /**
     * The duration the caller passed, echoed back unchanged.
     */
    private long voiceDuration;

    private String expand;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
