// Stand-in for Tencent COS's upload callbacks (the cloud storage is not to be had here): progress in
// bytes, then success, failure or cancel.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onProgress(COSRequest request, long currentSize, long totalSize);

    void onCancel(COSRequest request, COSResult result);

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);
}
