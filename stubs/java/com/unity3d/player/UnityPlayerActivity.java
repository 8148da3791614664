// Stand-in for Unity's UnityPlayerActivity (the host engine, not rebuilt here): its onCreate makes
// the UnityPlayer, which makes this activity the current one.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}
