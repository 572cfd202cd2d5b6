package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

/**
 * Callback that handles UI/dialog behavior after the close-button animation.
 * Re-enables the close button and attempts to display the dialog
 * if conditions allow.
 */
class BannerViewLockAnimationCallback implements AnimationHelper.AnimationCallback {

    /**
     * Reference to the outer click listener that owns this callback.
     */
    final BannerViewLockClickListener owner;

    /**
     * Constructs a new BannerViewLockAnimationCallback.
     *
     * @param owner The outer click listener instance
     */
    BannerViewLockAnimationCallback(BannerViewLockClickListener owner) {
        // Reaches the banner through the click listener, as owner.owner, to get its parentalLockView
        // and Context.
        this.owner = owner;
    }

    /**
     * Called when the close-button animation is canceled.
     * No action is needed in this case.
     */
    @Override
    public void onAnimationCancel() {
        // Intentionally left blank
    }

    /**
     * Called when the close-button animation completes.
     * Re-enables the button and attempts to display the dialog if allowed.
     */
    @Override
    public void onAnimationEnd() {

        // Re-enable the close button
        owner.owner.parentalLockView.setClickable(true);

        // Show the dialog only if it is allowed
        if (DialogView.canShow(owner.owner.getContext())) {

            // Compute dialog size: 50% of screen width/height
            int[] dialogSize = new int[]{
                    (int) (ScreenUtils.getScreenSize(owner.owner.getContext(), true) * 0.5f),
                    (int) (ScreenUtils.getScreenSize(owner.owner.getContext(), false) * 0.5f)
            };

            // Create and configure the dialog
            DialogView dialogView = new DialogView(
                    owner.owner.getContext(),
                    false,
                    dialogSize
            );

            // Resume rotation after dialog closes
            dialogView.setOnDismissListener(new BannerViewLockDismissListener(this));
            // Dismiss and result both call resumeRotation, so a dialog that returns a result and
            // is then dismissed resumes rotation twice.
            dialogView.setResultListener(new BannerViewLockResultListener(this));

            // Show the dialog
            dialogView.show();
        }
    }
}
