/*
 * Posted when the upload after a recording fails; it still calls onRecordFinish with the recorded
 * path and duration, but with a null file id and url.
 */
package com.fenberix.extension;

class RecordFailTask implements Runnable {
	final UploadEventHandler handler;

	RecordFailTask(UploadEventHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (this.handler.recordHandler.listener != null)
			this.handler.recordHandler.listener.onRecordFinish(this.handler.path, this.handler.duration, null, null);
	}
}
