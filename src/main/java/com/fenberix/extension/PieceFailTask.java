/*
 * Posted to the owner's handler when a piece upload fails; it reports code -6 to the upload
 * callback if one is set.
 */
package com.fenberix.extension;

class PieceFailTask implements Runnable {
	final UploadTask uploader;

	PieceFailTask(UploadTask uploader) {
		this.uploader = uploader;
	}

	@Override
	public void run() {
		if (this.uploader.callback != null)
			this.uploader.callback.onUploadVoiceMessageFail(-6, "piece upload fail");
	}
}
