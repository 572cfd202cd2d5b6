/*
 * Animator listener for the next button: when its press animation ends, the button becomes
 * clickable again and the banner's pager moves forward one page.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.Animator;

class BannerNextAnimationListener implements Animator.AnimatorListener {
    final BannerNextClickListener clickListener;

    BannerNextAnimationListener(final BannerNextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        clickListener.banner.nextView.setClickable(true);
        // Moves one page past the current one; ViewPager clamps a target beyond the last page, so
        // on the last page the pager stays put.
        clickListener.banner.pager.setCurrentItem(clickListener.banner.pager.getCurrentItem() + 1);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
