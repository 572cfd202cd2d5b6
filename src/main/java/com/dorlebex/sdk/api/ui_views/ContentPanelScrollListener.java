/*
 * Tracks the grid's first visible card as it scrolls and writes it into the panel's scrollPosition
 * field. It handles staggered and plain grid layout managers and ignores any other kind.
 */
package com.dorlebex.sdk.api.ui_views;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/** Keeps the panel's scrollPosition at its first visible card, to come back to after a turn. */
public class ContentPanelScrollListener extends RecyclerView.OnScrollListener {

    final ContentPanelView panel;

    public ContentPanelScrollListener(ContentPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] first = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(panel.staggeredPositions);
            // Takes the first span's entry; an empty result gives 0, and NO_POSITION (-1) is
            // clamped to 0.
            panel.scrollPosition = first.length > 0 ? Math.max(first[0], 0) : 0;
        } else if (manager instanceof GridLayoutManager) {
            // NO_POSITION (-1), returned when no card is visible, is clamped to 0.
            panel.scrollPosition = Math.max(((GridLayoutManager) manager).findFirstVisibleItemPosition(), 0);
        }
    }
}
