package com.belrevex.fastsdk.unity.demo;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The dmdzz game's Unity activity; its MainWWActivity adds the Android calls that C# makes.
 */
public class MainActivity extends UnityPlayerActivity {
}
