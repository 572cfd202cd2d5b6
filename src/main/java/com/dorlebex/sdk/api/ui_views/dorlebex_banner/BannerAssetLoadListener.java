/*
 * Tells the owning BannerView2 that one of its assets has loaded, by calling its showWhenReady.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class BannerAssetLoadListener implements AssetView.AssetListener {

    final BannerView2 owner;

    BannerAssetLoadListener(BannerView2 banner) {
        this.owner = banner;
    }

    @Override
    public void onAssetLoaded() {

        owner.showWhenReady();
    }
}
