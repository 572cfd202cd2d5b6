package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.DialogInterface;

/**
 * Dismiss listener that handles actions after the banner dialog is closed.
 * Rotation is resumed for the carousel.
 */
class BannerViewLockDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Reference to the animation listener that triggered this dialog.
     */
    final BannerViewLockAnimationCallback owner;

    /**
     * Constructs a new BannerViewLockDismissListener.
     *
     * @param owner the animation callback that owns this listener
     */
    BannerViewLockDismissListener(BannerViewLockAnimationCallback owner) {
        // Reaches the banner through three links, owner.owner.owner, from animation callback to
        // click listener to BannerView.
        this.owner = owner;
    }

    /**
     * Called when the dialog is dismissed.
     * Resumes carousel rotation on the outer BannerView.
     *
     * @param dialog the dialog being dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Resume carousel rotation
        owner.owner.owner.loadParentalLockImage();
    }
}
