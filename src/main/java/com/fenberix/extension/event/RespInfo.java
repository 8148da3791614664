/*
 * Carries the result of an event, immutably. The code, msg and data are all fixed at construction.
 */
package com.fenberix.extension.event;

/**
 * 事件携带的结果:code 0 为成功,data 为结果对象(上传时为UploadResult)
 */
public class RespInfo {

    private final int code;

    /**
     * Has no getter, so it is only seen through toString.
     */
    private final String msg;

    /**
     * Must be cast by the reader, for example to UploadResult for uploads.
     */
    private final Object data;

    public RespInfo(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RespInfo{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
