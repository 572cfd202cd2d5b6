package com.dorlebex.sdk.api.players.video_player;

import android.content.Context;

import com.dorlebex.sdk.api.players.VideoPlayer;

/**
 * Keeps one video playing at a time: a player that starts stops the one before it.
 */
public class VideoPlayerManager {

    private static Context appContext;
    private static VideoPlayer current;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void setCurrent(VideoPlayer player) {
        if (current != null && current != player) {
            current.stop();
        }
        current = player;
    }
}
