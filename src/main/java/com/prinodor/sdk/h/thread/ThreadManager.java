/*
 * Owns one background HandlerThread named "YayaThread" whose Looper other code runs work on;
 * start, stop, isRunning and getLooper all lock the same monitor, so starting and stopping cannot
 * interleave.
 */
package com.prinodor.sdk.h.thread;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

import com.prinodor.sdk.MLog;

class ThreadManager {
    private HandlerThread thread;

    public synchronized void start() {
        MLog.d("YayaThreadManager", "start");
        // Only a missing or dead thread is replaced, so repeated start calls reuse a live thread.
        if (null == thread || !thread.isAlive()) {
            thread = new HandlerThread("YayaThread");
            thread.start();
        }
    }

    public synchronized boolean isRunning() {
        return null == thread ? false : thread.isAlive();
    }

    public synchronized Looper getLooper() {
        // HandlerThread.getLooper waits until a started thread has prepared its looper; after stop
        // this returns null because the field is cleared.
        return null == thread ? null : thread.getLooper();
    }

    public synchronized void stop() {
        MLog.d("YayaThreadManager", "stop");
        if (null != thread) {
            // quitSafely() is available from API level 18
            if (Build.VERSION.SDK_INT >= 18) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
        // Clearing the field makes isRunning false and lets the next start create a fresh thread.
        thread = null;
    }

}
