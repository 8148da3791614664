/*
 * Holds an upload's outcome, immutably. fileId is the id used in voice payloads.
 */
package com.fenberix.extension.event;

/**
 * 上传结果:文件id,以及(mode 3 时)文件的下载地址
 */
public class UploadResult {

    private final String fileId;

    /**
     * Left null when no url was asked for, such as outside mode 3.
     */
    private final String fileUrl;

    public UploadResult(String fileId, String fileUrl) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String toString() {
        return "UploadResult{fileId='" + fileId + "', fileUrl='" + fileUrl + "'}";
    }
}
