/*
 * Gives the feed dialog its back-key behaviour, since the dialog itself is not cancelable.
 */
package com.dorlebex.sdk.api;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dorlebex.events.EventTracker;

class FeedViewKeyListener implements DialogInterface.OnKeyListener {

    final FeedViewDialog feedDialog;
    FeedViewKeyListener(FeedViewDialog dialogRef) {
        feedDialog = dialogRef;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts on key-down only, yet the back key's up event is still consumed by the return
        // below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    // A back press collapses an expanded bottom bar and keeps the dialog open. A
                    // back press with the bar collapsed, or before the panel exists, notifies the
                    // listener, ends the session and closes.
                    if (feedDialog.contentView != null
                            && feedDialog.contentView.getViewBottomBar().isExpanded()) {
                        feedDialog.contentView.getViewBottomBar().collapse();
                    } else {
                        if (feedDialog.eventListener != null) {
                            feedDialog.eventListener.onDismissView();
                        }
                        EventTracker.getInstance(feedDialog.getContext()).endSession();
                        feedDialog.closeDialog();
                    }
                    break;

                default:
                    break;
            }
        }

        // Only the back key is consumed; other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
