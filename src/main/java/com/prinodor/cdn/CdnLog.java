/*
 * Gates all of the library's logging behind the static enabled flag and, when it is on, passes
 * each line to android.util.Log at the matching level.
 */
package com.prinodor.cdn;

import android.util.Log;

/**
 * The library's log, silent unless YayaCdn.setLogEnable(true) turns it on.
 */
public final class CdnLog {

    /**
     * Read on every call, so a change applies from the next log line; nothing is logged until it
     * is set to true.
     */
    public static boolean enabled = false;

    private CdnLog() {
    }

    public static void log(String tag, String msg) {
        // An alias that logs at debug level.
        d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
