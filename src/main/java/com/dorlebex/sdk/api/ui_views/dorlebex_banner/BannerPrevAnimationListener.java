/*
 * Animator listener for the previous button: when its press animation ends, the button becomes
 * clickable again and the banner's pager steps back one page.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.Animator;

class BannerPrevAnimationListener implements Animator.AnimatorListener {
    final BannerPrevClickListener clickListener;

    BannerPrevAnimationListener(final BannerPrevClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        clickListener.banner.previousView.setClickable(true);
        // On the first page the target is -1, which ViewPager clamps to 0, so the pager stays on
        // page 0.
        clickListener.banner.pager.setCurrentItem(clickListener.banner.pager.getCurrentItem() - 1);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
