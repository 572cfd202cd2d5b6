/*
 * Runnable that marks the banner as allowed to record impressions, then asks the shared
 * EventTracker to send its events, swallowing any exception.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.events.EventTracker;

class BannerDelayedStartTask implements Runnable {
    final DorlebexBannerView banner;

    BannerDelayedStartTask(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        try {
            // Set before sending, so impressions stay allowed even if sending throws.
            banner.impressionAllowed = true;
            EventTracker.getInstance(banner.getContext()).sendEvents();
        } catch (final Exception ignored) {
        }
    }
}
