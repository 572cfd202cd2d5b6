/*
 * Click listener for one feed page that plays the item-click sound and runs a click animation;
 * FeedClickAnimatorListener delivers the click when that animation ends.
 */
package com.dorlebex.sdk.api.ui_views.family_feed;

import android.view.View;

import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.utils.AnimationUtils;
import com.dorlebex.sdk.api.general.utils.ResourceOpener;
import com.dorlebex.sdk.api.structure.FeedItem;

class FeedItemClickListener implements View.OnClickListener {
    final FeedPagerAdapter adapter;
    final FeedItem item;
    final int position;

    FeedItemClickListener(final FeedPagerAdapter adapter, final FeedItem item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The adapter-wide clickEnabled flag lets one tap through at a time across all pages;
        // other taps are dropped until FeedClickAnimatorListener resets it.
        if (adapter.clickEnabled) {
            ResourceOpener.playSound(view.getContext(), AssetsHandler.getAssetFile(view.getContext(),
                    AssetsHandler.AssetType.ITEM_CLICK).getAbsolutePath());
            adapter.clickEnabled = false;
            AnimationUtils.animateClick(view, new FeedClickAnimatorListener(this), 50, 100);
        }
    }
}
