/*
 * Asks the banner to show itself once the background image finishes loading; showing still depends
 * only on the three button images.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class BackgroundLoadCallback implements AssetView.AssetListener {
    final BannerView2 owner;

    BackgroundLoadCallback(BannerView2 v) {
        owner = v;
    }

    @Override
    public void onAssetLoaded() {
        owner.showWhenReady();
    }

}
