/*
 * Turns headset broadcasts into a speakerphone choice, applies it through AudioManager and copies
 * it into AudioPlayer.speakerOn, which the playback loop reads.
 */
package com.prinodor.sdk.playback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.playback.pipeline.AudioPlayer;

class HeadsetReceiver extends BroadcastReceiver {
	final PlayManager manager;

	HeadsetReceiver(PlayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isOn;
		String action = intent.getAction();
		MLog.d("YayaPlayManager", "onReceive:" + action);
		if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
			int state = intent.getIntExtra("state", -1);
			MLog.d("YayaPlayManager", "isOn=" + state);
			// A missing state extra yields -1, so the broadcast is ignored and the speaker setting
			// stays as it was.
			if (state == -1) {
				return;
			} else {
				// State 1 means a wired headset is plugged in, so the speaker goes off; any other
				// value turns it on.
				isOn = (state == 1) ? false : true;
			}
		} else if (android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
				.equals(action)) {
			if (Build.VERSION.SDK_INT >= 14) {
				int state = (BluetoothAdapter.getDefaultAdapter()
						.getProfileConnectionState(BluetoothProfile.HEADSET));
				// Only a fully disconnected Bluetooth headset turns the speaker on; connected or
				// in-between states keep it off.
				isOn = (state != android.bluetooth.BluetoothHeadset.STATE_CONNECTED && state == android.bluetooth.BluetoothHeadset.STATE_DISCONNECTED) ? true
						: false;
			} else {
				isOn = false;
			}
		} else {
			isOn = false;
		}
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(isOn);
		AudioPlayer.speakerOn = isOn;
	}
}
