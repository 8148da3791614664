/*
 * Records microphone audio into an AMR file on its own thread. The constructor creates an
 * AudioRecord for 8000 Hz mono 16-bit input. run opens the file and the native encoder, then reads
 * 20 ms frames while the recording flag stays set. Each frame is copied to VolumeMonitor and
 * encoded, and kept frames are written after a one-time header and posted to the listener.
 * Afterwards resources are released, a finish or an error is posted to the main thread, and
 * RecordController.recording is cleared.
 */
package com.fenberix.extension.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.ByteUtils;
import com.fenberix.extension.audio.VolumeMonitor;
import com.fenberix.jni.Native;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * AMR格式录音器<br/>
 * 
 *
 * 
 */
public class AmrRecorderTask implements Runnable {

	private static final byte[] AMR_HEADER = new byte[] { '#', '!', 'A', 'M',
			'R', '\n' };

	/**
	 * Indexed by the 4-bit mode taken from a frame's header byte; frameSize adds one byte for that
	 * header.
	 */
	private static int[] FRAME_SIZES = new int[] { 12, 13, 15, 17, 19, 20, 26,
			31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Entry 7 plus the header byte gives 31 + 1 = 32 bytes, the only encoded frame length that
	 * gets written.
	 */
	private static final int MAX_FRAME_SIZE = FRAME_SIZES[7] + 1;

	private volatile boolean recording;// 是否正在录音

	private AudioRecord audioRecord;// 录音设备

	private NoiseSuppressor noiseSuppressor;// 噪音抑制器
	
	private AutomaticGainControl gainControl;// 自动增益控制器
	
	private File outputFile;// 输出录音内容的文件
	
	Handler mainHandler = new Handler(Looper.getMainLooper());// 主线程handler

	private Executor mainExecutor = new MainThreadExecutor(this);

	final RecordTaskListener listener;// 录音过程的异步通知监听器

	private boolean headerWritten = false;// 录音内容输出文件头

	/**
	 * initRecorder runs on the thread that builds the task, before run starts. The flag is set
	 * here too, so a stopRecord that comes before run starts is kept.
	 */
	AmrRecorderTask(RecordTaskListener listener, String outPutPath) {

		this.listener = listener;
		setRecording(true);
		initRecorder();
		outputFile = new File(outPutPath);
	}

	private int frameSize(byte header) {
		// Example: header byte 0x3C gives (0x3C >> 3) & 0x0F = 7, which maps to 32 bytes. The mask
		// keeps mode in 0..15, and because the table has 16 entries, every value maps to an entry.
		final int mode = (header >> 3) & 0x0F;
		return mode >= 0 && mode < FRAME_SIZES.length ? FRAME_SIZES[mode] + 1
				: -1;
	}

	/** 每帧（20ms）的采样个数 帧（frame）是语音数据的单位，只有语音信号编码之后才进行帧这个单位 可以将语音单位看作一个个字，而帧则是词语单位 */
	private int samplesPerFrame(int samplesPerSec) {
		// At the 8000 Hz used here, this is 160 samples per 20 ms frame.
		return samplesPerSec / 50;
	}

	/** 录音过程出现异常时发出通知 */
	private void notifyError(final int errorCode, final String errorMessage) {
		if (listener != null) {
			post(new RecordErrorNotifier(this, errorCode, errorMessage));
		} else {
			MLog.w("RecorderTask", "listener is null");
		}
	}

	/**
	 * All notifications go through this method, so listener callbacks run on the main thread in
	 * posting order while run continues.
	 */
	private void post(Runnable command) {
		if (mainHandler != null) {
			mainHandler.post(command);
		} else {
			MLog.e("RecorderTask", "handler is null");
		}
	}

	/** 录音完成 */
	private void notifyFinish(final String fileName, final long duration) {
		if (listener != null) {
			post(new RecordFinishNotifier(this, fileName, duration));
		} else {
			MLog.w("RecorderTask", "listener is null");
		}
	}

	/** 语音数据传输 */
	private void notifyData(final byte[] data) {
		if (listener != null) {
			post(new RecordDataNotifier(this, data));
		} else {
			MLog.w("RecorderTask", "listener is null");
		}
	}

	private void initRecorder() {

		int minBufferSize = AudioRecord.getMinBufferSize(
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * 2;

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		MLog.i("RecorderTask", "AudioRecord init with MinBufferSizeInBytes="
				+ minBufferSize);
	}

	/** 录音启动 */
	private void notifyStart() {
		if (listener != null) {
			post(new RecordStartNotifier(this));
		} else {
			MLog.w("RecorderTask", "listener is null");
		}
	}

	/**
	 * Synchronized as well as volatile, because stopRecord calls this from another thread and the
	 * read loop polls isRecording on every frame.
	 */
	synchronized void setRecording(boolean b) {
		this.recording = b;
		MLog.d("RecorderTask", "setRecording --> isRecording:" + recording);
	}

	synchronized boolean isRecording() {
		return recording;
	}

	public void run() {
		MLog.d("RecorderTask", "Thread start:" + Thread.currentThread().getId());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// The native encoder is not open yet at this point, so only the AudioRecord is
			// released. Clearing the controller flag lets startRecord succeed again.
			notifyError(-100, "File Not Found Exception");
			audioRecord.release();
			setRecording(false); // 保证能再次启动录音
			RecordController.recording.compareAndSet(true, false);
			return;
		}

		Native.codec_AmrEncoder2_open();
		final long startTime = System.currentTimeMillis();
		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			// startRecording failed after the encoder was opened, so the file, the recorder and
			// the encoder are all closed here.
			notifyError(-101,
					"start recording exception");
			try {
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			audioRecord.release();
			setRecording(false);// 保证能再次启动录音
			Native.codec_AmrEncoder2_close();
			RecordController.recording.compareAndSet(true, false);
			return;
		}
		notifyStart();
		// 语音通话是单声道，频率为8000
		short[] pcmData = new short[samplesPerFrame(8000)];
		boolean recordError = false;
		// Good reads never reset exceptionCount, so ten failed reads across the whole recording
		// are skipped, and the eleventh ends the recording with readSize as the error code.
		for (int exceptionCount = 0; isRecording();) {
			int readSize = audioRecord.read(pcmData, 0, pcmData.length);
			if (readSize <= 0) {
				MLog.w("RecorderTask", "record exception " + readSize);
				if (exceptionCount < 10) {
					exceptionCount++;
					continue;
				}
				recordError = true;
				setRecording(false);// 保证能再次录音
				notifyError(readSize, "record read data exception");
				break;
			} else {
				// 测试音量
				final short[] cp = new short[pcmData.length];
				System.arraycopy(pcmData, 0, cp, 0, cp.length);
				VolumeMonitor.getInstance().onAudioData(cp);
				// 编码
				byte[] pcmByteData = ByteUtils.shortsToByteArray(pcmData);
				byte[] encoded = new byte[pcmByteData.length / 10];
				final int size = Native.codec_AmrEncoder2_pcm2amr(pcmByteData, encoded, 7);
				if (size <= 0) {
					continue;
				}
				try {
					if (size <= MAX_FRAME_SIZE) {
						// The header is written once, before the first frame that fits in size,
						// even if the check below then drops that frame.
						if (!headerWritten) {
							fos.write(AMR_HEADER, 0, AMR_HEADER.length);
							headerWritten = true;
						}
						// Only frames whose header decodes to MAX_FRAME_SIZE are kept; a frame of
						// any other length is neither written nor reported.
						if (frameSize(encoded[0]) == MAX_FRAME_SIZE) {
							// 写到外部输出文件
							fos.write(encoded, 0, size);
							// 数据回调
							byte[] data = new byte[size];
							System.arraycopy(encoded, 0, data, 0, data.length);
							notifyData(data);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					recordError = true;
					setRecording(false);// 保证能再次录音
					notifyError(-103,
							"write data exception");
					break;
				}
			}
		}

		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Native.codec_AmrEncoder2_close();
		try {
			audioRecord.stop();
			audioRecord.release();
			if (noiseSuppressor!=null) {
				noiseSuppressor.setEnabled(false);
				noiseSuppressor.release();
			}
			if (gainControl!=null) {
				gainControl.setEnabled(false);
				gainControl.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The failure was already posted as an error, so only the shared flag is cleared here.
		if (recordError) {
			RecordController.recording.compareAndSet(true, false);
		} else {
			final long endTime = System.currentTimeMillis();
			// 录音时间过短或文件过小都不合理
			if (endTime - startTime < 500 || outputFile.length() < 512) {
				notifyError(-102,
						"record voice length is so short");
			} else {
				notifyFinish(outputFile.getAbsolutePath(), endTime - startTime);
			}
			MLog.d("RecorderTask", "Thread end:" + Thread.currentThread().getId());
			if (!RecordController.recording.compareAndSet(true, false)) {
				MLog.e("RecorderTask", "end exception:" + Thread.currentThread().getId());
			}
		}

	}

}
