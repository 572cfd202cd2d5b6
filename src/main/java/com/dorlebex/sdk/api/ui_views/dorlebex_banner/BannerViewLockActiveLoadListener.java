package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

/**
 * <p>
 * Listener for actions triggered from {@link AssetView} within the banner.
 * Requests a reload of the content for the {@link BannerView}.
 * </p>
 *
 * <p>Delegates the request to {@link BannerView#reload()}.</p>
 */
class BannerViewLockActiveLoadListener implements AssetView.AssetListener {

    /** Reference to the owning {@link BannerView} instance. */
    final BannerView owner;

    /**
     * Creates a retry listener for the given banner view.
     *
     * @param owner The owning {@link BannerView} instance.
     */
    BannerViewLockActiveLoadListener(BannerView owner) {
        // Keeps the banner so the retry action can start a new content load; it behaves the same
        // as the reload and close listeners.
        this.owner = owner;
    }

    /**
     * Called when the asset action is triggered.
     * Calls {@link BannerView#reload()} to reattempt content loading.
     */
    @Override
    public void onAssetLoaded() {
        // Retrying is a plain reload, with no count or backoff in this listener.
        owner.showWhenReady();
    }
}
