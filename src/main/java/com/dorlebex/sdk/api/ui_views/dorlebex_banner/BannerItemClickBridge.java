/*
 * Adapts FeedItemListener clicks to the banner: each item click is passed to the banner's openItem
 * method with its item and adapter position.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

class BannerItemClickBridge implements FeedItemListener {
    final DorlebexBannerView banner;

    BannerItemClickBridge(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onItemClick(final FeedItem item, final int position) {
        banner.openItem(item, position);
    }
}
