/*
 * Plays a sound file from a path with a one-off MediaPlayer that frees itself when playback ends
 * or when setup fails.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class ResourceOpener {

    /** Plays a sound file once; a missing or unreadable file plays nothing. */
    public static void playSound(Context context, String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            // prepare() loads synchronously, so this blocks the calling thread until the file is
            // ready or fails.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.warn("ResourceOpener", "Cannot play " + path + ": " + e.getMessage());
            // No completion will ever come, so the player is freed here.
            player.release();
        }
    }
}
