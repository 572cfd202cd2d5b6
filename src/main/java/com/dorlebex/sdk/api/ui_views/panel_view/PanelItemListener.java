package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * Listener for clicks on the panel's content items.
 */
public interface PanelItemListener {
    /**
     * position is the index of the item in the adapter.
     */
    public void onItemClick(FeedItem item, int position);
}
