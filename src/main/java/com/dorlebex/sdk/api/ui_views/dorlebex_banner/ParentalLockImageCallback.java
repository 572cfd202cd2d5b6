/*
 * Asks the banner to show itself when the inactive parental lock image finishes loading, if all
 * required images are ready.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class ParentalLockImageCallback implements AssetView.AssetListener {
    final BannerView2 owner;

    ParentalLockImageCallback(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onAssetLoaded() {
        owner.showWhenReady();
    }
}
