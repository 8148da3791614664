package com.prinodor.sdk;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** SystemClock.sleep sleeps, as on a device; Robolectric's would only move its clock on. */
@Implements(SystemClock.class)
public class SleepingClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
