package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.events.EventTracker;

/**
 * A small internal runnable used to start the event tracker.
 * It ignores startup errors and sets internal tracking state.
 */
class BannerStartTask implements Runnable {

    /**
     * The outer BannerView instance.
     */
    final BannerView owner;

    /**
     * Constructs a new BannerStartTask.
     *
     * @param owner The outer BannerView instance
     */
    BannerStartTask(BannerView owner) {
        // Holds the banner so the task can set its tracking flag and reach its Context later, when
        // the task runs rather than when it is built.
        this.owner = owner;
    }

    /**
     * Starts the event tracker, with exception handling.
     * It sets the internal flag to indicate tracking has started.
     */
    @Override
    public void run() {
        try {
            // The flag is set before start() is attempted, so it stays true even if the tracker
            // throws and the exception is swallowed below.
            owner.clickAllowed = true;
            EventTracker.getInstance(owner.getContext()).sendEvents();
        } catch (Exception ignored) {
        }
    }
}
