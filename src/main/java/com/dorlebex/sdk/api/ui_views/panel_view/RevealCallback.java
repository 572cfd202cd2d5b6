/*
 * Makes the revealed card visible when the reveal animation ends; if the animation is cancelled,
 * the card's visibility stays as it was.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class RevealCallback implements AnimationHelper.AnimationCallback {
    final ItemRevealTask task;

    RevealCallback(ItemRevealTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationCancel() {

    }

    @Override
    public void onAnimationEnd() {
        task.holder.cardView.setVisibility(View.VISIBLE);
    }
}
