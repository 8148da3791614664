/*
 * Holds one parsed piece-upload reply: a result code, a message, a url and a file id. JsonUtil
 * fills it through the setters. A field missing from the JSON keeps 0 or null, and toString shows
 * that value as it is.
 */
package com.fenberix.extension.model;

public class PieceUploadResp {

    private int result;

    private String msg;

    private String url;

    private String fileId;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return "PieceUploadResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", url='" + url + '\'' +
                ", fileId='" + fileId + '\'' +
                '}';
    }
}
