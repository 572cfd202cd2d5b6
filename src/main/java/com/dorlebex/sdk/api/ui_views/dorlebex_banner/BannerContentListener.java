package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * <p>
 * Listener for receiving banner content callbacks.
 * Called when the SDK attempts to load content for the {@link BannerView}.
 * </p>
 *
 * <p>Reports both success and failure states to the parent view.</p>
 */
class BannerContentListener implements FeedViewLoader.ContentLoadListener {

    /** Reference to the owning {@link BannerView} instance. */
    final BannerView owner;

    /**
     * Creates a new listener for banner content callbacks.
     *
     * @param owner The owning {@link BannerView} instance.
     */
    BannerContentListener(BannerView owner) {
        // Keeps the banner so both success and failure can be sent to it; the listener itself
        // holds no state.
        this.owner = owner;
    }

    /**
     * Called when the banner content has been successfully loaded.
     *
     * @param content The loaded {@link BannerContent} object.
     */
    @Override
    public void onLoaded(BannerContent content) {
        // A null result is ignored without calling the failure path, so the banner keeps its old
        // content and the listener hears nothing.
        if (content != null)
            owner.setContent(content.getItems());
    }

    /**
     * Called when the banner content failed to load.
     * Notifies the banner's listener, if one is set.
     */
    @Override
    public void onFailure() {
        // With no listener set, a failure is dropped silently and no retry starts here.
        if (owner.listener != null)
            owner.listener.onBannerContentLoadFailed();
    }
}
