/*
 * Created in BannerView.initViewPager and handed by setContent to each new BannerPagerAdapter, so
 * item taps reach BannerView.handleItemClick.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

/**
 * Passes pager item clicks, with their position, to the banner.
 */
class BannerItemClickListener implements FeedItemListener {

    final BannerView owner;

    BannerItemClickListener(BannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(FeedItem item, int position) {

        owner.handleItemClick(item, position);
    }
}
