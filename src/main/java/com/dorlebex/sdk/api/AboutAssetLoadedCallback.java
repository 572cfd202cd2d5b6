/*
 * Reacts to an AssetView finishing its asset load by opening the FamilyFeedDialog that this
 * callback was built for.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class AboutAssetLoadedCallback
        implements AssetView.AssetListener {
    final FamilyFeedDialog host;

    AboutAssetLoadedCallback(FamilyFeedDialog dialog) {
        this.host = dialog;
    }

    public void onAssetLoaded() {
        this.host.openDialog();
    }
}
