// Stand-in for Unity's engine class, which is not rebuilt here: it holds only the activity that
// the Unity player runs in, as the plugins read it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
