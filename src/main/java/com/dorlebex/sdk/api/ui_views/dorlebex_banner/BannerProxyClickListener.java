package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

/**
 * Internal click listener that forwards a click to the close button,
 * so that the click behaves the same as pressing the close button.
 */
class BannerProxyClickListener implements View.OnClickListener {

    /**
     * Reference to the parent BannerView.
     */
    final BannerView owner;

    /**
     * Constructs a new BannerProxyClickListener.
     *
     * @param owner the parent BannerView instance
     */
    BannerProxyClickListener(BannerView owner) {
        // Keeps the banner so each click can be forwarded to its current parentalLockView.
        this.owner = owner;
    }

    /**
     * Called when the view is clicked.
     * Simulates a click on the close button so both clicks share the same logic.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {

        // Forward clicks to the close button
        owner.parentalLockView.performClick();
    }
}
