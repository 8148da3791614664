/*
 * Carries an integer type and a RespInfo reply. MessageEventDispatcher uses the type to pick the
 * one listener registered for it.
 */
package com.fenberix.extension.event;

import java.util.EventObject;

/**
 * 消息事件
 */
public class MessageEvent extends EventObject {
    /**
     * 事件类型
     */
    private int type;

    private RespInfo message;

    /**
     * The reply is both the EventObject source and the message, so getSource and getMessage return
     * the same object.
     */
    public MessageEvent(int type, RespInfo source) {
        super(source);
        this.type = type;
        this.message = source;
    }

    public int getType() {
        return type;
    }

    public RespInfo getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "type=" + type +
                ", message=" + message +
                '}';
    }
}
