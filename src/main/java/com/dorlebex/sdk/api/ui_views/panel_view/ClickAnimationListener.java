/*
 * Finishes a tap on a panel card once its press animation ends: it forwards the item at the card's
 * current adapter position to the adapter's click listener, then turns clicks back on.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlebex.sdk.api.structure.FeedItem;

class ClickAnimationListener implements Animator.AnimatorListener {
    final PanelAdapter parent;
    final View view;

    ClickAnimationListener(PanelAdapter parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        final int position = ((PanelAdapter.ItemViewHolder) view.getTag()).getAdapterPosition();

        // If the row left the adapter during the animation, no click is reported, but clicks are
        // still turned back on below.
        if (position != RecyclerView.NO_POSITION) {
            final FeedItem item = parent.items.get(position);
            if (parent.clickListener != null) {
                parent.clickListener.onItemClick(item, position);
            }
        }

        parent.clickEnabled = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}
}
