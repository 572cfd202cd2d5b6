/*
 * Opens a feed item's video: YouTube items go to whatever app handles the item's URL, and the
 * others play in a VideoView inside a dialog that closes itself when the video ends. Before each
 * in-app playback the shared VideoPlayerManager is told, so starting one player stops the previous
 * one's dialog.
 */
package com.dorlebex.sdk.api.players;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Window;
import android.widget.VideoView;

import com.dorlebex.sdk.api.general.enums.FeedItemType;
import com.dorlebex.sdk.api.players.video_player.VideoPlayerManager;
import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * Plays an item's video: a streaming video in a VideoView dialog (full-screen when asked), a
 * YouTube video in the app that handles its link.
 */
public class VideoPlayer {

    private final Context context;
    private final boolean fullscreen;
    private Dialog dialog;

    public VideoPlayer(Context context, String zone, String placement, boolean fullscreen) {
        this.context = context;
        this.fullscreen = fullscreen;
    }

    public void play(FeedItem item) {
        if (item.getContentType() == FeedItemType.YOTUBE_VIDEO) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
            // Lets startActivity work from a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Called before the new dialog is built, so the previous player's dialog is dismissed
        // first.
        VideoPlayerManager.setCurrent(this);
        dialog = new Dialog(context, fullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        VideoView video = new VideoView(context);
        dialog.setContentView(video);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                stop();
            }
        });
        video.setVideoURI(Uri.parse(item.getUrl()));
        dialog.show();
        video.start();
    }

    public void stop() {
        // Does nothing when play never built a dialog or the dialog is already closed, so both the
        // completion listener and the manager may call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
