package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;

/**
 * Internal click listener for the close button in the BannerView.
 * When clicked, it disables further interaction, performs an animation,
 * and then may show a dialog.
 */
class BannerViewLockClickListener implements View.OnClickListener {

    /**
     * The outer BannerView instance.
     */
    final BannerView owner;

    /**
     * Constructs a new BannerViewLockClickListener.
     *
     * @param owner The outer BannerView instance
     */
    BannerViewLockClickListener(BannerView owner) {
        // Keeps the banner so clicks can reach parentalLockView; the proxy listener also routes its
        // clicks through this one.
        this.owner = owner;
    }

    /**
     * Called when the close button is clicked.
     * Disables the button to prevent multiple clicks, performs an
     * animation on the button, and finally triggers
     * the dialog display logic in {@link BannerViewLockAnimationCallback}.
     *
     * @param v The clicked close button view
     */
    @Override
    public void onClick(View v) {

        // Disable the button to avoid repeated clicks
        owner.parentalLockView.setClickable(false);

        // Animate the close button, then proceed with UI updates
        AnimationHelper.animate(owner.parentalLockView,
                150, // animation duration in ms
                new BannerViewLockAnimationCallback(this));
    }
}
