/*
 * Ends the click cooldown posted by handleItemClick: it re-enables promoted-click tracking, then
 * sends queued events, ignoring any exception.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.events.EventTracker;

class ImpressionCooldownRunnable implements Runnable {
    final BannerView2 owner;

    ImpressionCooldownRunnable(BannerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.impressionAllowed = true;
            EventTracker.getInstance(owner.getContext()).sendEvents();
        } catch (Exception e) {

        }
    }
}
