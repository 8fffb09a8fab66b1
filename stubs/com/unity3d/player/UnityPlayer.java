// Stand-in for the Unity engine's player: it holds the current activity and logs each message
// that native code sends to a game object, where the engine would hand it to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String game_object, String method, String message) {
        Log.i(TAG, "UnitySendMessage: " + game_object + "." + method + "(" + message + ")");
    }
}
