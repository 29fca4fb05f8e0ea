/*
 * Stand-in for the Unity engine player, which can't be had here. It does not run an engine: it
 * logs each message that the app sends to a game object, so a run shows what went out.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
