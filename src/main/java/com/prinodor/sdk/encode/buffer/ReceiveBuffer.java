/*
 * Holds received voice messages in a queue capped at ten. Producers add without blocking, and
 * consumers wait in take until a message arrives.
 */
package com.prinodor.sdk.encode.buffer;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ReceiveBuffer implements JitterBuffer {
    private BlockingQueue<VoiceMessageNotify> queue = new ArrayBlockingQueue<>(10);

    ReceiveBuffer() {
    }

    public static JitterBuffer create() {
        return new ReceiveBuffer();
    }

    @Override
    public void put(VoiceMessageNotify msg) {
        // When the queue is full, the message is dropped and only a debug line is logged.
        if (!queue.offer(msg)) {
            MLog.d("ReceiveBuffer", "receive blocked");
        }
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public void reset() {
        queue.clear();
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public VoiceMessageNotify take() throws InterruptedException {
        return queue.take();
    }

    /**
     * Starting and stopping need no action for this buffer.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }
}
