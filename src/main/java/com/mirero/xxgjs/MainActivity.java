package com.mirero.xxgjs;

import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The xxgjs game's Unity activity; its MainWWActivity adds the Android calls that C# makes.
 */
public class MainActivity extends UnityPlayerActivity {

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
