/*
 * Base for play managers: it owns one HeadsetReceiver bound to itself and registers or unregisters
 * it against the SDK's context, while subclasses supply the playback lifecycle. A flag makes
 * repeated register or unregister calls act only once.
 */
package com.prinodor.sdk.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;

/**
 * 播放管理基类，负责耳机插拔广播的注册与注销
 *
 */
public abstract class PlayManager {
	private BroadcastReceiver headsetReceiver;
	/**
	 * Tracks whether the receiver is currently registered; it changes only after the register or
	 * unregister call returns.
	 */
	private volatile boolean registered = false;

	public PlayManager() {
		headsetReceiver = new HeadsetReceiver(this);
	}

	public abstract void prepare();

	public abstract void startPlay(VoiceListener listener);

	public abstract void release();

	public abstract void stopPlay();

	public abstract void clearQueues();

	public abstract boolean isPlaying();

	public abstract void pause();

	public abstract void resume();

	protected void registerHeadsetReceiver() {
		MLog.d("YayaPlayManager", "registerHeadsetReceiver");
		Context context = ((YayaRTV) YayaRTV.getInstance()).getContext();
		// Without a context nothing is registered and the flag stays false, so a later call can
		// try again.
		if (context == null) {
			MLog.w("YayaPlayManager", "null context");
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		if (Build.VERSION.SDK_INT >= 11) {
			intentFilter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		}
		if (!registered) {
			context.registerReceiver(headsetReceiver, intentFilter);
			registered = true;
		}
	}

	protected void unregisterHeadsetReceiver() {
		MLog.d("YayaPlayManager", "unregisterHeadsetReceiver");
		Context context = ((YayaRTV) YayaRTV.getInstance()).getContext();
		if (context == null) {
			MLog.w("YayaPlayManager", "null context");
			return;
		}

		// Android throws when a receiver that is not registered gets unregistered, so the flag
		// guards the call.
		if (registered) {
			context.unregisterReceiver(headsetReceiver);
			registered = false;
		}
	}
}
