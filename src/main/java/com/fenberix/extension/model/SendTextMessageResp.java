/*
 * Tells the caller of sendTextMessage what was sent, or why not. The text and expand are handed
 * back next to the result.
 */
package com.fenberix.extension.model;

/**
 * 发送文本消息的结果:result 0 发送成功,-2 文本为空
 */
public class SendTextMessageResp {

    /**
     * A primitive, so it defaults to 0 if never set.
     */
    private int result;

    private String msg;

    /**
     * The text that was sent, or that was rejected for being empty.
     */
    private String text;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
