/*
 * Forwards recorder events to a RecordListener and, in modes 2 and 3, streams the recording to the
 * upload layer. Frames gather in the owner's pendingData and each batch of 30 goes out as a
 * non-final piece. On finish an UploadEventHandler is registered and the remaining frames are sent
 * as the final piece. The recording flag, failure flag, upload key and deadline live on the owner
 * and are reset in onStart.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.audio.record.RecordTaskListener;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.im.jni.YvNative;

class RecordForwarder implements RecordTaskListener {
	final RecordListener listener;
	final int mode;
	final YayaLiteIM owner;

	RecordForwarder(YayaLiteIM owner, RecordListener listener, int mode) {
		this.owner = owner;
		this.listener = listener;
		this.mode = mode;
	}

	// Buffers recorded frames in modes 2 and 3 and uploads them in pieces of 30 frames
	@Override
	public void onData(byte[] frame) {
		int result = -1;
		// Once uploadFailed is set, frames are dropped, so one failed piece ends uploading for
		// this recording.
		if ((this.owner.recording) && (!this.owner.uploadFailed) && ((this.mode == 2) || (mode == 3))) {
			this.owner.pendingData.add(frame);
			if (this.owner.pendingData.size() >= 30) {
				byte[] data = this.owner.concatBytes(this.owner.pendingData);
				this.owner.pendingData.clear();
				if (this.mode == 2) {
					result = this.owner.uploadChunk(data, data.length, 0, 0);
				} else if (this.mode == 3) {
					result = this.owner.uploadChunk(data, data.length, 1, 0);
				}
				// A result of 10000 re-initialises the native tool and recording goes on; any
				// other non-zero result marks the upload failed and stops recording.
				if (result == 10000) {
					YvNative.YvToolInit(Long.valueOf(this.owner.appId), this.owner.fenberixId, "/mnt/sdcard", 0,
							(this.owner.env != null) && (this.owner.env == RTV.Env.Oversea) ? 1 : 0);
				} else if (result != 0) {
					this.owner.uploadFailed = true;
					this.owner.stopVoiceRecord();
				}
			}
		}
	}

	@Override
	public void onError(int code, String message) {
		MLog.d("YayaLiteIM", "onRecordException " + code);
		this.owner.recording = false;
		if (this.listener != null)
			this.listener.onRecordException(code, message);
		this.owner.recordDeadline = System.currentTimeMillis();
	}

	@Override
	public void onFinish(String path, long duration) {
		MLog.d("YayaLiteIM", "onRecordFinish");
		this.owner.recording = false;
		this.owner.recordDeadline = System.currentTimeMillis();
		// After the static destroyed flag is set, finishing only resets the recording flag and
		// deadline.
		if (!YayaLiteIM.destroyed)
			if ((this.listener != null) && (this.mode == 1)) {
				this.listener.onRecordFinish(path, duration, null, null);
			} else if ((this.listener != null) && (this.owner.uploadFailed)) {
				this.listener.onRecordException(-104, "分片上传失败,停止录音,请检查网络是否连接!");
			} else {
				// The listener under key 1 is registered before the final piece is sent, so the
				// response has a receiver. The leftover frames form that piece, and there may be
				// fewer than 30 or none at all.
				YvNative.setMode(this.mode);
				MessageEventDispatcher.getInstance().addListener(1, new UploadEventHandler(this, path, duration));
				byte[] data = this.owner.concatBytes(this.owner.pendingData);
				if (this.mode == 2)
					this.owner.uploadChunk(data, data.length, 0, 1);
				else if (this.mode == 3)
					this.owner.uploadChunk(data, data.length, 1, 1);
				this.owner.pendingData.clear();
			}
	}

	@Override
	public void onStart() {
		MLog.d("YayaLiteIM", "onRecordStart");
		owner.recording = true;
		// recordDeadline is set 60000 ms, that is 60 s, ahead of the start time.
		owner.recordDeadline = (System.currentTimeMillis() + 60000L);
		owner.handler.sendEmptyMessage(1);
		if (listener != null) {
			listener.onRecordStart();
		}
		// Each recording gets a fresh clock-based upload key, and pendingData and uploadFailed are
		// reset so nothing from an earlier recording is sent or blocks this one.
		owner.uploadKey = String.valueOf(System.currentTimeMillis());
		owner.pendingData.clear();
		owner.uploadFailed = false;
	}
}
