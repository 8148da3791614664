// Stand-in for Unity's UnityPlayer (the host engine, not rebuilt here): keeps the current activity
// and prints each message meant for the C# side as one line on standard output.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
        System.out.flush();
    }
}
