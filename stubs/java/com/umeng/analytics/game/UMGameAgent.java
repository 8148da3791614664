// Stand-in for Umeng's game analytics agent (an analytics service, not rebuilt here): it logs each
// hook the game calls and keeps the list of them.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess", context);
    }

    private static synchronized void record(String event, Context context) {
        events.add(event);
        Log.i("UMGameAgent", event + " " + context.getClass().getName());
    }
}
