// Stand-in for Unity's player activity (com.unity3d.player), which only the Unity engine ships: a
// plain activity that makes itself the player's current activity, with no engine behind it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
