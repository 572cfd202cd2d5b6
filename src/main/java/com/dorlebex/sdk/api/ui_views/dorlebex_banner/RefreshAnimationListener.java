/*
 * When the refresh button's rotation ends, makes the button clickable again and advances the pager
 * one page; start, cancel and repeat events are ignored.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.Animator;

class RefreshAnimationListener implements Animator.AnimatorListener {
    final RefreshClickListener owner;

    RefreshAnimationListener(RefreshClickListener lp) {
        this.owner = lp;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.owner.refreshButton.setClickable(true);
        // Moves one page past the current index, e.g. page 4 becomes page 5.
        final int currentItem = owner.owner.pager.getCurrentItem() + 1;
        owner.owner.pager.setCurrentItem(currentItem);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
