/*
 * Runnable that waits briefly on a latch and then runs the wrapped task.
 */
package com.prinodor.sdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class LatchedRunnable implements Runnable {
    private final YayaRTV rtv;
    private final CountDownLatch latch;
    private final Runnable runnable;

    LatchedRunnable(YayaRTV rtv, CountDownLatch latch, Runnable runnable) {
        this.rtv = rtv;
        this.latch = latch;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            // Waits at most 1000 ms; the await result is ignored, so the task runs whether the
            // count reached zero or timed out.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is only logged; execution falls through and still runs the task.
            MLog.w("YayaSdk", e.getMessage());
        }
        runnable.run();
    }
}
