// Stand-in for Tencent COS's upload request (the cloud storage is not to be had here): the local
// file, whether an existing object may be replaced, the slicing and the listener.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private String insertOnly = "0";
    private boolean sliceFlag;
    private int slice_size;
    private IUploadTaskListener listener;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /** "1": the upload fails when the object is already there. */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    public boolean isSliceFlag() {
        return sliceFlag;
    }

    public void setSlice_size(int slice_size) {
        this.slice_size = slice_size;
    }

    public int getSlice_size() {
        return slice_size;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
