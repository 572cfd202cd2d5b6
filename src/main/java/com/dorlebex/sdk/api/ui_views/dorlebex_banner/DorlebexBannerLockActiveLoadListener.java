/*
 * On an asset load it calls the banner's showWhenReady, so any one of the six identical asset
 * listeners can trigger that check.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView.AssetListener;

class DorlebexBannerLockActiveLoadListener implements AssetListener {
    final DorlebexBannerView banner;

    DorlebexBannerLockActiveLoadListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onAssetLoaded() {
        banner.showWhenReady();
    }
}
