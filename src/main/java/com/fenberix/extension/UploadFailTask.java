/*
 * Posted when the server answers a file upload with a non-zero code; it reports -2 to the upload
 * callback if one is set.
 */
package com.fenberix.extension;

class UploadFailTask implements Runnable {
    final UploadResultHandler handler;

    UploadFailTask(UploadResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.uploader.callback != null)
            this.handler.uploader.callback.onUploadVoiceMessageFail(-2, "file upload fail");
    }
}
