/*
 * Tells the owning BannerView that its animation asset has loaded; showWhenReady then opens the
 * banner if a show is pending.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class BannerAnimationLoadListener implements AssetView.AssetListener {

    final BannerView owner;

    BannerAnimationLoadListener(BannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAssetLoaded() {

        owner.showWhenReady();
    }
}
