package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.Animator;

/**
 * AnimatorListener implementation that advances the carousel
 * to the next page after the "next" button animation finishes.
 */
class BannerViewNextAnimationListener implements Animator.AnimatorListener {

    /**
     * Reference to the parent click listener wrapper.
     */
    final BannerViewNextClickListener owner;

    /**
     * Constructs a new BannerViewNextAnimationListener.
     *
     * @param owner the outer BannerViewNextClickListener
     */
    BannerViewNextAnimationListener(BannerViewNextClickListener owner) {
        // Reaches the banner through the click listener, so the chain is owner.owner when touching
        // nextButton or pager.
        this.owner = owner;
    }

    /**
     * Only onAnimationEnd acts; the button stays unclickable if the animation never ends.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // No action needed
    }

    /**
     * Called when the animation finishes.
     * Re-enables the next button and advances to the next page.
     *
     * @param animation the completed animation
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        // Re-enable the button after animation completes
        owner.owner.nextButton.setClickable(true);

        // Move to the next page in the ViewPager
        owner.owner.viewPager.setCurrentItem(owner.owner.viewPager.getCurrentItem() + 1);
    }

    /**
     * A cancel does nothing here, so nextButton stays unclickable after a cancel unless
     * onAnimationEnd still fires.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // No action needed
    }

    /**
     * Repeats are ignored; the page advances once, when the animation ends.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        // No action needed
    }
}
