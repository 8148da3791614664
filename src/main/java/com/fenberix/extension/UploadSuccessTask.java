/*
 * Wraps the returned file id in an UploadFileRespInfo, with only that field set, and hands it to
 * the upload callback on the handler's thread when a callback is set.
 */
package com.fenberix.extension;

import com.fenberix.extension.event.UploadResult;
import com.fenberix.extension.model.UploadFileRespInfo;

class UploadSuccessTask implements Runnable {
	final UploadResultHandler handler;
	final UploadResult response;

	UploadSuccessTask(UploadResultHandler handler, UploadResult response) {
		this.handler = handler;
		this.response = response;
	}

	@Override
	public void run() {
		UploadFileRespInfo file = new UploadFileRespInfo();
		file.setFile_id(this.response.getFileId());
		if (handler.uploader.callback != null) {
			handler.uploader.callback.onUploadVoiceMessageSuccess(file);
		}
	}
}
