/*
 * Holds the server's answer to a voice upload. file_id becomes the id in voice payloads.
 */
package com.fenberix.extension.model;

/**
 * 上传语音文件的结果
 */
public class UploadFileRespInfo {

    /**
     * For an ".amr" url reported as already uploaded, this is the url itself.
     */
    private String file_id;

    /**
     * Set only; there is no getter.
     */
    private String thumbnail;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
