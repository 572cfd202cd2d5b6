/*
 * Receives the result of a banner content load: a failure is passed to the banner's listener when
 * one is set, and loaded content hands its items to setContent.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

class BannerContentCallback implements FeedViewLoader.ContentLoadListener {
    final DorlebexBannerView banner;

    BannerContentCallback(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onFailure() {
        if (banner.listener != null) {
            banner.listener.onBannerContentLoadFailed();
        }
    }

    @Override
    public void onLoaded(final BannerContent content) {
        // A null content result is ignored, with no failure sent to the listener.
        if (content != null) {
            banner.setContent(content.getItems());
        }
    }
}
