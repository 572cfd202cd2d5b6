/*
 * Relays an asset view's load to the feed button by calling its onAssetsReady, with no further
 * checks.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class FeedButtonAssetListener implements AssetView.AssetListener {

    final FeedButton feedButton;

    FeedButtonAssetListener(FeedButton feedButtonRef) {
        feedButton = feedButtonRef;
    }

    @Override
    public void onAssetLoaded() {
        feedButton.onAssetsReady();
    }
}
