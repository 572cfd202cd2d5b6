/*
 * Handles a dismiss-button click the same way as the close button: it dismisses the view, ends the
 * tracking session, then calls onDismissed on the feed view.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.events.EventTracker;

class FeedViewDismissClickListener implements View.OnClickListener {

    final FeedView feedView;

    FeedViewDismissClickListener(FeedView feedViewRef) {
        feedView = feedViewRef;
    }

    /**
     * Listen to Dismiss button Clicks, will dismiss View, dismiss listener
     */
    @Override
    public void onClick(View view) {
        feedView.dismissView();
        EventTracker.getInstance(feedView.context).endSession();
        feedView.onDismissed();
    }
}
