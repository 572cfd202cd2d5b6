/*
 * Closes the feed view on a close-button click: the view is dismissed and the tracking session
 * ended before onDismissed is called.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.events.EventTracker;

class FeedViewCloseClickListener implements View.OnClickListener {

    final FeedView feedView;

    FeedViewCloseClickListener(FeedView feedViewRef) {
        feedView = feedViewRef;
    }

    /**
     * Dismiss Dialog and callback
     */
    @Override
    public void onClick(View view) {
        feedView.dismissView();
        EventTracker.getInstance(feedView.context).endSession();
        feedView.onDismissed();
    }
}
