/*
 * Buffers audio frames for one user between a producer and a playback sink. offerFrame adds frames
 * to a bounded queue and notifies the sink, and pollFrame moves the next queued frame into
 * currentFrame for getCurrentFrame to read. Both methods share nextPollTime and pendingCount,
 * which briefly hold back playback when frames start arriving.
 */
package com.prinodor.sdk.audio.queue;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.playback.pipeline.AudioSink;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioUser {
    private final int frameSize = 160;// frame size
    private long nextPollTime;
    private int pendingCount;
    private int level;
    private int missCount = 0;
    private final BlockingQueue<short[]> pcmQueue;
    private final BlockingQueue<AudioFrame> frameQueue;
    private AudioFrame currentFrame;

    private final long userId;

    public AudioUser(long userId) {
        this(userId, 0);
    }

    public AudioUser(long userId, int level) {
        this.userId = userId;
        this.pcmQueue = new LinkedBlockingQueue<short[]>(100);
        // Holds at most 20 frames; when full, offer returns false and the frame is dropped.
        this.frameQueue = new LinkedBlockingQueue<AudioFrame>(20);
        // Clamped to 0..4, so 7 becomes 4 and -1 becomes 0.
        if (level > 4) level = 4;
        else if (level < 0) level = 0;
        this.level = level;
    }

    public void setLevel(int level) {
        if (level > 4) level = 4;
        else if (level < 0) level = 0;
        this.level = level;
    }

    public boolean pollFrame() {
        // Example: with one frame queued 50 ms after a first offer set nextPollTime to now+200,
        // neither test passes and nothing is polled.
        if (frameQueue.size() >= 2
                || System.currentTimeMillis() >= nextPollTime) {// enough frames queued or it's time
            nextPollTime = System.currentTimeMillis();
            AudioFrame frame = frameQueue.poll();
            if (frame != null) {
                this.currentFrame = frame;
                missCount = 0;
                return true;
            }
            // The queue was empty, so resetting lets the next offer set the 200 ms delay again.
            pendingCount = 0;
        }
        return false;
    }

    public boolean offerFrame(AudioFrame frame, AudioSink sink) {
        boolean success = frameQueue.offer(frame);
        if (!success) {
            MLog.d("AudioUser", "data from " + frame.userId + " may blocked");
        }
        // The sink is told even when the queue was full and the frame was dropped.
        sink.notifyFrameReady(this);
        // delay playback of the first frames so a small buffer can build up
        if (++pendingCount < 2) {
            // pendingCount becomes 1 only on the first offer since start or since an empty poll,
            // so only that offer pushes nextPollTime 200 ms ahead.
            nextPollTime = System.currentTimeMillis() + 200;
        }
        return success;
    }

    public AudioFrame getCurrentFrame() {
        return currentFrame;
    }

    public long getUserId() {
        return userId;
    }
}
