/*
 * Reports -4 with a fixed not-found message to the upload callback when one is set.
 */
package com.fenberix.extension;

class UploadNotFoundTask implements Runnable {
	final UploadTask uploader;

	UploadNotFoundTask(UploadTask uploader) {
		this.uploader = uploader;
	}

	@Override
	public void run() {
		if (this.uploader.callback != null)
			this.uploader.callback.onUploadVoiceMessageFail(-4, "file not found");
	}
}
