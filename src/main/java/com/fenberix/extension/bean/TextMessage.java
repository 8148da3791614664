/*
 * Holds one received text message. The fields are set by a reader such as getTextMessage and read
 * by the app. Boxed Long fields stay null when they were never set.
 */
package com.fenberix.extension.bean;

/**
 * 文本消息(从收到的TextMessageNotify读出)
 */
public class TextMessage {

    /**
     * The room that the notify came from.
     */
    private String roomId;

    private Long fenberixId;

    private String text;

    /**
     * Boxed, so it stays null if the notify gave no time.
     */
    private Long time;

    /**
     * The string passed as expand when the message was sent, such as the md5 for uploadAndSend
     * messages.
     */
    private String expand;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
