/*
 * Final link of the image-loading chain: it runs when the opened image has loaded and reports that
 * both images are loaded through the stored callback.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class AssetReadyListener implements AssetView.AssetListener {
    final AssetLoadListener parent;

    AssetReadyListener(AssetLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAssetLoaded() {
        this.parent.callback.onImagesLoaded();
    }
}
