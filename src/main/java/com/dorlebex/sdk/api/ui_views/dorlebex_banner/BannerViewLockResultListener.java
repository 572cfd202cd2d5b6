package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;

/**
 * Result listener invoked when the banner dialog returns a result.
 * Ensures that rotation is resumed when the dialog closes.
 */
class BannerViewLockResultListener implements DialogView.DialogResultListener {

    /**
     * Reference to the animation listener that created the dialog.
     */
    final BannerViewLockAnimationCallback owner;

    /**
     * Constructs a new BannerViewLockResultListener.
     *
     * @param owner the animation callback that owns this result listener
     */
    BannerViewLockResultListener(BannerViewLockAnimationCallback owner) {
        // Reaches the banner through owner.owner.owner so it can resume rotation when a result
        // arrives.
        this.owner = owner;
    }

    /**
     * Called when the dialog result is returned.
     * Rotation is resumed after the dialog action completes.
     *
     * @param result the result value (unused by this listener)
     */
    @Override
    public void onResult(boolean result) {

        // Resume carousel rotation after dialog completes
        owner.owner.owner.loadParentalLockImage();
    }
}
