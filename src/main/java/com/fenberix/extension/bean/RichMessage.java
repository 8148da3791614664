/*
 * Adds the message text to the voice fields that it inherits.
 */
package com.fenberix.extension.bean;

/**
 * 富文本消息:文字加一段语音
 */
public class RichMessage extends VoiceMessage {

    /**
     * The text part of the rich message, with the voice in the inherited fields.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
