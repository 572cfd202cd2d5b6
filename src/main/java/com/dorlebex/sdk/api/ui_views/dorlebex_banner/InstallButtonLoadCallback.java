/*
 * Asks the banner to show itself when the install button image finishes loading, if all required
 * images are ready.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class InstallButtonLoadCallback implements AssetView.AssetListener {
    final BannerView2 owner;

    InstallButtonLoadCallback(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onAssetLoaded() {
        owner.showWhenReady();
    }
}
