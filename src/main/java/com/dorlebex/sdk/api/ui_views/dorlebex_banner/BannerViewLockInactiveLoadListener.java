package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

/**
 * <p>
 * Listener for actions triggered from {@link AssetView} within the banner.
 * Requests a reload of the banner content.
 * </p>
 *
 * <p>Calls {@link BannerView#reload()}.</p>
 */
class BannerViewLockInactiveLoadListener implements AssetView.AssetListener {

    /** Reference to the owning {@link BannerView} instance. */
    final BannerView owner;

    /**
     * Creates a close listener for the given banner view.
     *
     * @param owner The owning {@link BannerView} instance.
     */
    BannerViewLockInactiveLoadListener(BannerView owner) {
        // Keeps the banner; in spite of the name, its action reloads the content and does not
        // close anything.
        this.owner = owner;
    }

    /**
     * Called when the action is triggered from the asset view.
     * Reloads the banner content.
     */
    @Override
    public void onAssetLoaded() {
        // The close action only calls reload, the same as the reload and retry listeners.
        owner.showWhenReady();
    }
}
