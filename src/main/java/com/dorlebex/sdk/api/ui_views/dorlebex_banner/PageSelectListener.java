/*
 * Adapter item listener that forwards each page tap, with its item and position, to
 * handleItemClick for routing and promoted-click tracking.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

class PageSelectListener implements FeedItemListener {
    final BannerView2 owner;

    PageSelectListener(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onItemClick(FeedItem item, int position) {
        owner.handleItemClick(item, position);
    }
}
