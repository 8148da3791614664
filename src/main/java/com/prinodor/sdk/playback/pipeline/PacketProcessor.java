/*
 * Mixing loop run on its own thread: each pass takes at most one frame from every pending user,
 * mixes them, runs the result through Native.audio_process_post and offers it to the play queue,
 * then sleeps so passes start about 98 ms apart. Users with nothing left drop out of the pending
 * map, which the feeder refills and notifies; an empty map parks the thread in waitForData. The
 * callback hears onFrameEnd for each frame taken and onFrameStart once a dropped user has been
 * silent for 5 seconds.
 */
package com.prinodor.sdk.playback.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.audio.playback.codec.AudioMixer;
import com.prinodor.sdk.audio.queue.AudioFrame;
import com.prinodor.sdk.audio.queue.AudioUser;
import com.fenberix.jni.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/*******************************************************************************
 * 循环从各用户缓冲区取帧，混音后放入播放队列
 */
public class PacketProcessor implements Runnable {
	private volatile boolean running;

	private final SpeakerCallback callback;

	private final Map<Long, AudioUser> players;

	private final BlockingQueue<short[]> pcmQueue;
	
	private final Map<Long, Object> locks;

	/**
	 * Each processor keeps its own map, so a new one leaves a running thread's map alone.
	 */
	private final Map<Long, Long> lastSeenTimes;

	/**
	 * Users with frames waiting, guarded by its own monitor, which the feeder and waitForData also
	 * use.
	 */
	final Map<Long, AudioUser> pending;

	private final AudioSink feedListener;

	private final Map<Long, Boolean> timestamps;

	public PacketProcessor(SpeakerCallback callback, Map<Long, AudioUser> players,
                           BlockingQueue<short[]> pcmQueue, int mode) {
		this(callback, players, pcmQueue, mode, null);
	}

	public PacketProcessor(SpeakerCallback callback, Map<Long, AudioUser> players,
                           BlockingQueue<short[]> pcmQueue, int mode,
                           AudioSink feedListener) {
		this.callback = callback;
		this.players = players;
		this.pcmQueue = pcmQueue;

		timestamps = new HashMap<Long, Boolean>();

		lastSeenTimes = new HashMap<Long, Long>();
		pending = new HashMap<Long, AudioUser>();
		this.feedListener = feedListener;

		locks = new HashMap<Long, Object>();
	}

	private void runLoop() throws InterruptedException {
		running = true;

		List<short[]> pcmFrames = new ArrayList<short[]>();
		while (running && !Thread.currentThread().isInterrupted()) {
			long startTime = System.currentTimeMillis();
			pcmFrames.clear();

			// Holding the lock for the whole pass keeps the feeder from adding users while the
			// iterator runs.
			synchronized (pending) {
				Iterator<AudioUser> iterator = pending.values().iterator();
				while (iterator.hasNext()) {
					AudioUser item = iterator.next();
					long user = item.getUserId();
					long currentTime = System.currentTimeMillis();
					// 队列取数
					if (item.pollFrame()) {
						AudioFrame currentFrame = item.getCurrentFrame();
						pcmFrames.add(currentFrame.pcm);

						if (Point2Point.sIsOpen) {
							if (Point2Point.sTimestampCallback != null) {
								// 回调位置和时间戳
								Point2Point.sTimestampCallback
										.onTimestampCallback(
												currentFrame.position,
												currentFrame.timestamp);
							}

						}

						// Time of the user's latest frame, used to measure silence once the user
						// drops out.
						lastSeenTimes.put(user, currentTime);
						if (callback != null) {
							callback.onFrameEnd(user);
						}
					} else {
						// 从待取音频map中移除
						iterator.remove();
						// Example: last frame at 10,000 ms and removal at 15,200 ms gives 5,200,
						// so onFrameStart fires and the entry is forgotten; at 14,000 ms the entry
						// is kept and checked again on a later removal.
						if (lastSeenTimes.containsKey(user)) {
							long lastTimestamp = lastSeenTimes.get(user);
							long delta = currentTime - lastTimestamp;
							if (delta >= 5 * 1000) {
								if (callback != null) {
									callback.onFrameStart(user);
								}
								lastSeenTimes.remove(user);
							}
						}
					}

				}
			}

			if (!pcmFrames.isEmpty()) {
				int size = pcmFrames.size();
				short[][] output = new short[size][];
				for (int i = 0; i < size; i++) {
					output[i] = pcmFrames.get(i);
				}

				// 混音
				short[] playbackStream = AudioMixer.mix(output,
						output.length, AudioMixer.mixMode, 800);
				Native.audio_process_post(playbackStream, playbackStream.length);

				pcmQueue.offer(playbackStream);

				long elapsedTime = System.currentTimeMillis() - startTime;
				// Paces the loop: a pass taking 30 ms sleeps 68 ms, and one taking 98 ms or more
				// does not sleep.
				long sleepTime = 98 - elapsedTime;
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				}

			} else {// 等待数据，有新用户加入时被唤醒
				waitForData();
			}
		}

		lastSeenTimes.clear();
	}

	private void waitForData() throws InterruptedException {
		synchronized (pending) {
			while (running && pending.isEmpty()) {
				// Waits in 5-second slices, so a stopLoop without an interrupt is noticed within
				// that time.
				pending.wait(5000);
			}
		}
	}

	public AudioSink createFeeder() {
		return new PacketFeeder(this);
	}
	
	public void stopLoop() {
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public void run() {
		MLog.d("PacketProcessTask", "start tid = "
				+ Thread.currentThread().getId());
		try {
			runLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MLog.d("PacketProcessTask", "end tid = "
				+ Thread.currentThread().getId());
	}
}
