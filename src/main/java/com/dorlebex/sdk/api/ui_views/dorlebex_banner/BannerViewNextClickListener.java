package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;
import com.dorlebex.sdk.api.general.utils.AnimationUtils;

/**
 * Internal click listener for the "next" button of the banner.
 * Performs an animation before switching to the next page in the ViewPager.
 */
class BannerViewNextClickListener implements View.OnClickListener {

    /**
     * The outer BannerView instance.
     */
    final BannerView owner;

    /**
     * Constructs a new BannerViewNextClickListener.
     *
     * @param owner The outer BannerView instance
     */
    BannerViewNextClickListener(BannerView owner) {
        // Keeps the banner so onClick can reach nextButton; the listener has no other state and
        // can be reused across clicks.
        this.owner = owner;
    }

    /**
     * Called when the next button is clicked.
     * Performs an animation and then moves to the next page.
     */
    @Override
    public void onClick(View v) {

        // Disable the next button temporarily to prevent multiple clicks
        owner.nextButton.setClickable(false);

        // Animate the button before switching pages
        AnimationUtils.animate(owner.nextButton,
                new BannerViewNextAnimationListener(this));
    }
}
