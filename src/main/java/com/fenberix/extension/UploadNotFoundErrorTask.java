/*
 * Posted when opening the voice file throws FileNotFoundException; it reports -4 with the
 * exception's message to the upload callback, if one is set.
 */
package com.fenberix.extension;

import java.io.FileNotFoundException;

class UploadNotFoundErrorTask implements Runnable {
	final UploadTask uploader;
	final FileNotFoundException exception;

	UploadNotFoundErrorTask(UploadTask uploader, FileNotFoundException exception) {
		this.uploader = uploader;
		this.exception = exception;
	}

	@Override
	public void run() {
		if (this.uploader.callback != null)
			this.uploader.callback.onUploadVoiceMessageFail(-4, exception.getMessage());
	}
}
