package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

/**
 * <p>
 * A simple {@link AssetView.AssetListener} implementation that triggers a reload
 * of the banner content when invoked.
 * </p>
 *
 * <p>This listener delegates to {@link BannerView#reload()}.</p>
 */
class BannerViewNextButtonLoadListener implements AssetView.AssetListener {

    /** Reference to the owning {@link BannerView}. */
    final BannerView owner;

    /**
     * Creates a new asset reload listener.
     *
     * @param owner The parent {@link BannerView} that will handle the reload.
     */
    BannerViewNextButtonLoadListener(BannerView owner) {
        // Keeps the banner so every asset action can start a reload; the listener holds no state
        // of its own.
        this.owner = owner;
    }

    /**
     * Called by the asset view when its action occurs.
     * Triggers {@link BannerView#reload()} on the owning instance.
     */
    @Override
    public void onAssetLoaded() {
        // Each action calls reload directly, so repeated actions cause repeated reloads with no
        // guard.
        owner.showWhenReady();
    }
}
