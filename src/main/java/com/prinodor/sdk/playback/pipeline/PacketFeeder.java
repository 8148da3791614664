/*
 * Sink that records a user with fresh frames in the processor's pending map and wakes its waiting
 * thread.
 */
package com.prinodor.sdk.playback.pipeline;

import com.prinodor.sdk.audio.queue.AudioUser;

/*******************************************************************************
 * 把有新数据的用户加入待处理表，并唤醒处理线程
 * 
 */
class PacketFeeder implements AudioSink<AudioUser> {
	final PacketProcessor processor;

	PacketFeeder(PacketProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void notifyFrameReady(AudioUser audioUser) {
		synchronized (processor.pending) {
			// A user already pending is left alone, which avoids duplicates and extra wakeups.
			if (!processor.pending.containsKey(audioUser.getUserId())) {
				processor.pending.put(audioUser.getUserId(), audioUser);
				processor.pending.notifyAll();
			}
		}
	}
}
