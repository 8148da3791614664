/*
 * Plays one voice file at a time. play checks the path and the file, and posts a failure notifier
 * through mainExecutor when the path is null or the file is missing or empty. Otherwise it runs a
 * MediaPlayerTask on its own thread and a PlayCompletionWatcher on a second thread. Whether
 * playback is active is judged only by whether the task thread is alive, and stop ends it through
 * the task's playing flag and an interrupt.
 */
package com.fenberix.extension.audio.play;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 语音播放器
 * 
 */
public class AudioPlayer {

	Thread playThread;

	private MediaPlayerTask player;

	Handler mainHandler = new Handler(Looper.getMainLooper());

	Executor mainExecutor = new PlayerCallbackExecutor(this);

	/**
	 * 停止播放语音
	 * 
	 * @return
	 */
	public boolean stop() {
		if (isPlaying()) {
			if (player != null) {
				// Clearing the flag wakes the task's wait on its lock, so the task stops and
				// releases the player; the interrupt also breaks a wait for preparation.
				player.setPlaying(false);
			}
			if (playThread != null) {
				playThread.interrupt();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开始播放语音
	 * 
	 * @param path
	 * @param listener
	 * @return true:开始播放语音 false:播放失败
	 */
	public boolean play(String path, PlayListener listener) {
		if (isPlaying()) {
			MLog.e("YayaPlayer", "is playing!");
			return false;
		} else {
			if (listener == null) {
				listener = new LoggingPlayListener();
			}
			if (path == null) {
				mainExecutor.execute(new NullPathNotifier(this, listener));
				return false;
			}
			File voiceFile = new File(path);
			if (!voiceFile.exists()) {
				mainExecutor.execute(new FileNotFoundNotifier(this, listener));
			} else if (voiceFile.length() <= 0) {
				mainExecutor.execute(new EmptyFileNotifier(this, listener, voiceFile));
			} else {
				// player and playThread are replaced on each successful play, and stop acts only
				// on the latest pair.
				player = new MediaPlayerTask(path, listener);
				playThread = new Thread(player, "YayaPlayer");
				playThread.start();
				 new Thread(new PlayCompletionWatcher(this, listener)).start();
				 return true;
			}
			return false;
		}
	}

	public boolean isPlaying() {
		return (playThread != null && playThread.isAlive());
	}

	private class LoggingPlayListener implements PlayListener {
		public void onPlayException(int errorCode, String errorMessage) {
			MLog.e("YayaPlayer", "play exception");
		}

		public void onPlayComplete() {
			MLog.d("YayaPlayer", "play complete");
		}

		public void onPlayStart() {
			MLog.d("YayaPlayer", "start play");
		}
	}

}
