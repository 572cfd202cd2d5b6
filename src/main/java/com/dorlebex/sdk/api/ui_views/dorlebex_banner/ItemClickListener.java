/*
 * Handles a tap on one pager page. While the adapter's clickEnabled flag is set, it plays the
 * item-click sound and clears the flag, so taps on any page of that adapter are ignored. It then
 * starts a 50/100 click animation whose BannerAnimatorListener receives this listener with its
 * item and position.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.utils.AnimationUtils;
import com.dorlebex.sdk.api.general.utils.ResourceOpener;
import com.dorlebex.sdk.api.structure.FeedItem;

class ItemClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;
    final FeedItem item;
    final int position;

    ItemClickListener(BannerPagerAdapter adapter, FeedItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        if (adapter.clickEnabled) {
            ResourceOpener.playSound(view.getContext(),
                    AssetsHandler.getAssetFile(view.getContext(), AssetsHandler.AssetType.ITEM_CLICK).getAbsolutePath());

            adapter.clickEnabled = false;
            AnimationUtils.animateClick(view, new BannerAnimatorListener(this), 50, 100);
        }
    }

}
