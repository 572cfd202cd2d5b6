/*
 * Second link of the image-loading chain: once the closed image has loaded, it starts loading the
 * opened image into the opened view and passes the callback on for the final step.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import java.io.File;

class AssetLoadListener implements AssetView.AssetListener {
    final ExpandablePanel panel;
    final File file;
    final ExpandablePanel.ImagesLoadedCallback callback;

    AssetLoadListener(ExpandablePanel panel, File file, ExpandablePanel.ImagesLoadedCallback callback) {
        this.panel = panel;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onAssetLoaded() {
        this.panel.openedView.loadAsset(this.file, panel.openedDrawable, new AssetReadyListener(this));
    }
}
