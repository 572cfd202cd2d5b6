/*
 * Ends the three-second window that FeedItemListenerImpl starts: it marks the dialog ready again,
 * then flushes the queued tracking events.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.events.EventTracker;

class FeedItemResetRunnable
        implements Runnable {
    final FeedItemListenerImpl outer;

    FeedItemResetRunnable(FeedItemListenerImpl listener) {
        this.outer = listener;
    }

    public void run() {
        // Any exception, including one from sendEvents, is swallowed, and isReady has already been
        // set by then.
        try {
            this.outer.host.isReady = true;
            EventTracker.getInstance(this.outer.host.getContext()).sendEvents();
        } catch (Exception exception) {
        }
    }
}
