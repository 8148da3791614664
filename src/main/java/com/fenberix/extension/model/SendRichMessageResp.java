/*
 * Adds the message text to the voice send result. In RichMessageUploadCallback it is the caller's
 * text; in UploadAndSendRichCallback it is the recognised content.
 */
package com.fenberix.extension.model;

/**
 * 发送富文本消息的结果:语音消息的结果加上文字;result -2 文字为空
 */
public class SendRichMessageResp extends SendVoiceMessageResp {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
