/*
 * Posted when reading the voice file throws during an upload; it reports code -5 to the upload
 * callback when one is set.
 */
package com.fenberix.extension;

class ReadFailTask implements Runnable {
    final UploadTask uploader;

    ReadFailTask(UploadTask uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        if (this.uploader.callback != null)
            this.uploader.callback.onUploadVoiceMessageFail(-5, "read data excepiton");
    }
}
