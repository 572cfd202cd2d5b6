/*
 * Wraps VideoPlayerManager.init in a Runnable so that the video player is set up on whichever
 * thread runs the task.
 */
package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.sdk.api.players.video_player.VideoPlayerManager;

final class VideoPlayerInitTask implements Runnable {

    final Context context;

    VideoPlayerInitTask(Context appContext) {
        context = appContext;
    }

    @Override
    public void run() {
        VideoPlayerManager.init(context);
    }
}
