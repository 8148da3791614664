/*
 * Holds one received voice message, read from the rich text "01|url|duration|". The url and
 * duration come from that text; room, id, time and expand come from the notify. RichMessage
 * extends it with the text.
 */
package com.fenberix.extension.bean;

/**
 * 语音消息(从收到的TextMessageNotify的富文本 "01|url|duration|" 读出)
 */
public class VoiceMessage {

    private String roomId;

    private Long fenberixId;

    /**
     * The second field of the payload, which can be a file id or a server url, depending on which
     * send method was used.
     */
    private String fileUrl;

    /**
     * The third field of the payload, in the same unit the sender used. It is a primitive, so it
     * is 0 when unset.
     */
    private long duration;

    private Long time;

    /**
     * For messages sent by uploadAndSend, this is the voice file's md5.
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
