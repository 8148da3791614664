/*
 * Uploads an existing voice file in 1024-byte pieces on whatever thread runs it, and reports
 * results through tasks posted to the owner's handler. UploadResultHandler is registered under key
 * 1 before sending so the server's answer reaches the callback. Only the piece whose count equals
 * getChunkCount's total is sent with last argument 1. Open, read and piece failures each post
 * their own error task.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.im.jni.YvNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class UploadTask implements Runnable {

	final LiteIm.UploadVoiceMessageCallback callback;
	final String path;
	final YayaLiteIM owner;

	UploadTask(YayaLiteIM owner, String path, LiteIm.UploadVoiceMessageCallback callback) {
		this.owner = owner;
		this.path = path;
		this.callback = callback;
	}

	@Override
	public void run() {
		int bufferSize = 1024;
		File file = new File(this.path);
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.owner.handler.post(new UploadNotFoundErrorTask(this, e));
			return;
		}
		if (stream == null) {
			this.owner.handler.post(new UploadNotFoundTask(this));
		} else {
			boolean headerSkipped = false;
			YvNative.setMode(2);
			MessageEventDispatcher.getInstance().addListener(1, new UploadResultHandler(this));
			this.owner.uploadKey = String.valueOf(System.currentTimeMillis());
			// The last argument becomes 1 only when uploaded reaches total, so total has to equal
			// the number of reads below.
			int total = this.owner.getChunkCount(file, bufferSize);
			int uploaded = 0;
			byte[] buffer = new byte[bufferSize];
			try {
				int read;
				while ((read = stream.read(buffer)) != -1) {
					uploaded++;
					byte[] chunk;
					if (!headerSkipped) {
						// the first 6 bytes of the file are not uploaded
						headerSkipped = true;
						// The first read must return at least 6 bytes; a full first read of 1024
						// bytes yields a first piece of 1018 bytes.
						read -= 6;
						chunk = new byte[read];
						System.arraycopy(buffer, 6, chunk, 0, read);
					} else {
						chunk = new byte[read];
						System.arraycopy(buffer, 0, chunk, 0, read);
					}
					int result;
					if (uploaded != total) {
						result = this.owner.uploadChunk(chunk, chunk.length, 0, 0);
					} else {
						result = this.owner.uploadChunk(chunk, chunk.length, 0, 1);
					}
					if (result != 0) {
						MLog.e("YayaLiteIM", "piece upload result:" + result);
						// A result of 10000 re-initialises the native tool and the loop moves on
						// to the next piece; other non-zero results post PieceFailTask and stop
						// reading.
						if (result == 10000) {
							YvNative.YvToolInit(
									Long.valueOf(this.owner.appId),
									this.owner.fenberixId,
									"/mnt/sdcard",
									0,
									(this.owner.env != null) && (this.owner.env == RTV.Env.Oversea) ? 1
											: 0);
						} else {
							this.owner.handler.post(new PieceFailTask(this));
							break;
						}
					}
				}
				MLog.d("YayaLiteIM", "total:" + total + "  upload:" + uploaded);
			} catch (IOException e) {
				e.printStackTrace();
				this.owner.handler.post(new ReadFailTask(this));
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
