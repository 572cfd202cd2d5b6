/*
 * Runs on the adapter's handler to play the reveal animation on a bound card; RevealCallback makes
 * the card visible when the animation ends.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class ItemRevealTask implements Runnable {
    final PanelAdapter parent;
    final PanelAdapter.ItemViewHolder holder;

    ItemRevealTask(PanelAdapter parent, PanelAdapter.ItemViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {

        AnimationHelper.animateReveal(holder.cardView, new RevealCallback(this));
    }
}
