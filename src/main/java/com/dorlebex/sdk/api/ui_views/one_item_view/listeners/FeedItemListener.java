package com.dorlebex.sdk.api.ui_views.one_item_view.listeners;

import com.dorlebex.sdk.api.structure.FeedItem;

/** Told when an item of a pager or list is tapped. */
public interface FeedItemListener {
    void onItemClick(FeedItem item, int position);
}
