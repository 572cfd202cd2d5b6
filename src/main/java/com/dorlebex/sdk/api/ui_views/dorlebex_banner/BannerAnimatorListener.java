/*
 * When the click animation on a pager item ends, this passes the stored item and position to the
 * adapter's item click listener. Only after that does it set the adapter's clickEnabled back to
 * true. The other three callbacks do nothing.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.Animator;

class BannerAnimatorListener implements Animator.AnimatorListener {

    final ItemClickListener owner;

    BannerAnimatorListener(ItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

        owner.adapter.itemClickListener.onItemClick(owner.item, owner.position);
        owner.adapter.clickEnabled = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
