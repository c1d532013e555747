package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (the engine is not part of this project): a plain
 * Activity that the game's activity extends.
 */
public class UnityPlayerActivity extends Activity {
}
