/*
 * Finishes a feed item tap after its click animation: the adapter's item click listener receives
 * the stored item and position, then clicks are re-enabled across the adapter.
 */
package com.dorlebex.sdk.api.ui_views.family_feed;

import android.animation.Animator;

class FeedClickAnimatorListener implements Animator.AnimatorListener {
    final FeedItemClickListener clickListener;

    FeedClickAnimatorListener(final FeedItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        clickListener.adapter.itemClickListener.onItemClick(clickListener.item, clickListener.position);
        // Re-enabled after the listener call, so a tap made during onItemClick is still ignored.
        clickListener.adapter.clickEnabled = true;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
