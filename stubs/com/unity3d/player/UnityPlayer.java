// Stand-in for Unity's UnityPlayer: Unity is not to be had here. It holds only the field that the
// bridges read; example/ and the tests set it to the Activity that plays the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
