/*
 * Wires the playback pipeline: signals go through a NotifyDispatcher into per-user queues, the
 * PacketProcessor thread mixes them into pcmQueue, and the AudioPlayer thread plays that queue.
 * The processor and player are built once and reused on every startPlay, while each start creates
 * fresh threads and a fresh dispatcher. stopPlay clears the flags, interrupts both threads and
 * empties the shared state.
 */
package com.prinodor.sdk.playback.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.playback.PlayManager;
import com.prinodor.sdk.audio.playback.UserLevelRegistry;
import com.prinodor.sdk.playback.VoiceListener;
import com.prinodor.sdk.audio.playback.codec.VoiceDecoder;
import com.prinodor.sdk.audio.queue.AudioFrame;
import com.prinodor.sdk.audio.queue.AudioUser;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VoicePlayManager extends PlayManager {
	private int mode;
	private final Map<Long, AudioUser> players;
	private final BlockingQueue<AudioFrame[]> outputQueue;
	private final BlockingQueue<short[]> pcmQueue;
	private final PacketProcessor packetProcessor;

	private Thread speakerThread;
	private Thread playThread;
	private AudioPlayer audioPlayer;
	private NotifyDispatcher listener;

	public VoicePlayManager(int mode) {
		this.mode = mode;
		players = new HashMap<Long, AudioUser>();
		outputQueue = new LinkedBlockingQueue<AudioFrame[]>();
		pcmQueue = new LinkedBlockingQueue<short[]>();
		audioPlayer = new AudioPlayer(pcmQueue);
		// The player doubles as the processor's SpeakerCallback, and both share the same pcmQueue.
		packetProcessor = new PacketProcessor(audioPlayer, players, pcmQueue,
				mode);
	}

	public static PlayManager create(int mode){
		return new VoicePlayManager(mode);
	}

	/**
	 * True only while the mixing thread is alive and uninterrupted and its loop flag is set.
	 */
	private boolean isActive() {
		if (speakerThread == null || packetProcessor == null
				|| !packetProcessor.isRunning() || !speakerThread.isAlive()
				|| speakerThread.isInterrupted()) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps VoiceDecoder.init and release to one call each per prepare and unprepare cycle.
	 */
	private boolean prepared;

	@Override
	public void prepare() {
		if (!prepared) {
			VoiceDecoder.init();
			prepared = true;
		}
	}

	@Override
	public void startPlay(VoiceListener voiceListener) {
		MLog.d("YayaPlayManager", "startListenAndPlay");
		// If either the player or the mixer is still running, startPlay returns without starting
		// anything.
		if (isPlaying()) {
			MLog.w("YayaPlayManager", "current is playing, return 0");
			return;
		}
		if (isActive()) {
			MLog.w("YayaPlayManager", "current is playing, return 1");
			return;
		}

		prepare();

		listener = new NotifyDispatcher(players,
				packetProcessor.createFeeder(), this.mode, voiceListener);
		playThread = new Thread(audioPlayer, "AudioPlayThread");
		speakerThread = new Thread(packetProcessor, "SpeakerThread");

		// Both threads are started before the dispatcher is registered, so notifies only arrive
		// once the pipeline exists.
		speakerThread.start();
		playThread.start();

		SdkManagerHolder.getInstance().registerListener(VoiceMessageNotify.class, listener);
		registerHeadsetReceiver();
	}

	@Override
	public void release() {
		unprepare();
	}

	@Override
	public void stopPlay() {
		MLog.d("YayaPlayManager", "stopListenAndPlay");

		// Unregistering first stops new notifies from feeding queues that are about to be cleared.
		SdkManagerHolder.getInstance().unregisterListener(VoiceMessageNotify.class);

		try {
			unregisterHeadsetReceiver();
		} catch (Exception e1) {
			MLog.w("YayaPlayManager", "" + e1.getMessage());
		}

		if (isPlaying()) {
			audioPlayer.stop();
		}
		if (isActive()) {
			packetProcessor.stopLoop();
		}
		if (playThread != null) {
			// Interrupts wake the player from pcmQueue.take and the mixer from its wait or sleep,
			// so both can leave their loops without waiting for data.
			playThread.interrupt();
		}
		if (speakerThread != null) {
			speakerThread.interrupt();
		}

		outputQueue.clear();
		pcmQueue.clear();
		players.clear();

		// Only stopPlay resets the level registry; clearQueues leaves it as it is.
		UserLevelRegistry.getInstance().reset();
	}

	@Override
	public void clearQueues() {
		outputQueue.clear();
		pcmQueue.clear();
		players.clear();
	}

	@Override
	public boolean isPlaying() {
		if (playThread == null || audioPlayer == null
				|| !audioPlayer.isRunning() || !playThread.isAlive()
				|| playThread.isInterrupted()) {
			return false;
		}
		return true;
	}

	@Override
	public void pause(){
		if(listener!=null){
			listener.pauseDispatch();
		}
	}
	
	@Override
	public void resume(){
		if(listener!=null){
			listener.resumeDispatch();
		}
	}

	
	public void unprepare() {
		if (prepared) {
			VoiceDecoder.release();
			prepared = false;
		}

	}

}
