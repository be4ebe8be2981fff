// Stand-in for Unity's player activity, which is not rebuilt here: like Unity's, it becomes
// UnityPlayer.currentActivity when it is created, and does nothing more.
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
