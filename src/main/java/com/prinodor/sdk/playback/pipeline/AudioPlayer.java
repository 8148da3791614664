/*
 * Plays mixed PCM on its own thread: run() takes buffers from the shared queue, writes them to an
 * 8 kHz mono 16-bit streaming AudioTrack, feeds each to the echo canceller and the AudioPoster,
 * and starts the track once enough data is written. stop() only clears the running flag, so the
 * loop ends after its current take returns; the track is then flushed, stopped and released.
 */
package com.prinodor.sdk.playback.pipeline;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.playback.AudioPoster;

import java.util.concurrent.BlockingQueue;

public class AudioPlayer implements SpeakerCallback, Runnable{
	/**
	 * Read when configureTrack builds the track, so a change only affects tracks built later.
	 */
	public static int streamType = AudioManager.MODE_NORMAL;
	/**
	 * Shared with HeadsetReceiver; while true, the loop turns the speakerphone back on if the
	 * system has turned it off.
	 */
	public static boolean speakerOn = true;
	private AudioTrack track;
	private int buffered = 0;
	private volatile boolean running;
	private com.prinodor.sdk.audio.encode.EchoCanceller echoCanceller = com.prinodor.sdk.encode.task.ModelParamHelper.echoCanceller;

	private final BlockingQueue<short[]> pcmQueue;
	private final AudioPoster dispatcher;
	private final int bufferSize;

	public AudioPlayer(BlockingQueue<short[]> pcmQueue) {
		int twiceMinSize = 2 * AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Rounds twice the minimum size up to whole 320-byte frames, e.g. 1000 bytes gives 4
		// frames, so 1280 bytes.
		int frames = (int) Math.ceil(twiceMinSize / 320.0D); // PCM16
		int minSizeInBytes = frames * 320;
		MLog.d("AudioPlayTask", "bufferSizeInBytes:"
				+ minSizeInBytes);
		// getMinBufferSize returns a negative error code on failure, so a non-positive or odd
		// result falls back to 6400 bytes.
		if (minSizeInBytes <= 0 || minSizeInBytes % 2 != 0) {
			minSizeInBytes = 6400;
		}
		bufferSize = minSizeInBytes;

		this.pcmQueue = pcmQueue;
		this.dispatcher = new AudioPoster();
	}

	@Override
	public void onFrameStart(long timestamp) {
	}

	@Override
	public void onFrameEnd(long timestamp) {
	}

	private void configureTrack() {
		track = new AudioTrack (streamType, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
	}

	/**
	 * Speaker on unless a wired headset is plugged in; the static flag is set to match.
	 */
	private void routeAudio() {
		AudioManager audioManager = (AudioManager) ((YayaRTV) YayaRTV.getInstance())
				.getContext().getSystemService(Context.AUDIO_SERVICE);
		boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		MLog.d("AudioPlayTask", "isWiredHeadsetOn = " + isWiredHeadsetOn);
		audioManager.setSpeakerphoneOn(!isWiredHeadsetOn);
		speakerOn = !isWiredHeadsetOn;
	}

	private boolean isSpeakerOn() {
		return ((AudioManager) ((YayaRTV) YayaRTV.getInstance()).getContext()
				.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	public synchronized void stop() {
		MLog.d("AudioPlayTask", "stop");
		running = false;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		MLog.d("AudioPlayTask", "start tid="
				+ Thread.currentThread().getId());

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		routeAudio();
		configureTrack();

		boolean started = false;
		// Reset on every run, so a restarted thread buffers again before it plays.
		buffered = 0;
		running = true;
		while (isRunning()) {
			short[] sample = null;
			// 取数阻塞
			try {
				// An interrupt leaves sample null, and the loop only checks the running flag
				// again.
				sample = pcmQueue.take();
			} catch (InterruptedException e1) {
				MLog.w("AudioPlayTask", "interrupt");
			}

			if (sample != null) {
				track.write(sample, 0, sample.length);

				if (speakerOn && !isSpeakerOn()) {
					routeAudio();
				}

				if (echoCanceller == null) {
					echoCanceller = com.prinodor.sdk.encode.task.ModelParamHelper.echoCanceller;
				}

				if (echoCanceller != null) {
					echoCanceller.onPlaybackFrame(sample);
				} else {
					MLog.d("AudioPlayTask", "NULL AEC");
				}
				dispatcher.enqueue(sample);

				if (false == started) {
					buffered += sample.length;
					// Playback starts once the samples written reach half the buffer size, e.g.
					// 640 with a 1280 buffer; later writes go straight to the playing track.
					if (buffered >= bufferSize / 2) {
						/*
						 * Done buffering, start playback.
						 */
						track.play();
						buffered = 0;
						MLog.i("AudioPlayTask",
								"Enough data mBuffered. Starting audio.");
						started = true;
					} else {
						MLog.i("AudioPlayTask",
								"Enough data mBuffered is < mBufferSizeInBytes.");
					}
				}

			}

		}

		// Exceptions during teardown are logged, so the thread still exits normally.
		try {
			track.flush();
			track.stop();
			track.release();

		} catch (Exception e) {
			MLog.w("AudioPlayTask", "AudioTrack:" + e.getMessage());
		}
		MLog.d("AudioPlayTask", "end tid=" + Thread.currentThread().getId());
	}
		
	
	
}
