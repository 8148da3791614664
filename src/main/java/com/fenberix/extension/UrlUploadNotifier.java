package com.fenberix.extension;

import com.fenberix.extension.model.UploadFileRespInfo;

/**
 * Reports an ".amr" URL as already uploaded: the URL itself is the file id.
 */
class UrlUploadNotifier implements Runnable {
    final YayaLiteIM owner;
    final String url;
    final LiteIm.UploadVoiceMessageCallback callback;

    UrlUploadNotifier(YayaLiteIM owner, String url, LiteIm.UploadVoiceMessageCallback callback) {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        UploadFileRespInfo info = new UploadFileRespInfo();
        info.setFile_id(url);
        callback.onUploadVoiceMessageSuccess(info);
    }
}
