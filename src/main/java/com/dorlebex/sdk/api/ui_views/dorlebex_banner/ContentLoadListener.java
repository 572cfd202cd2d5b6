/*
 * Passes FeedViewLoader results to BannerView2. A non-null content's items go to setContent and
 * then the listener hears onBannerContentLoaded. A null content triggers no callback, and a
 * failure only notifies the listener.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

class ContentLoadListener implements FeedViewLoader.ContentLoadListener {
    final BannerView2 owner;

    ContentLoadListener(BannerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(BannerContent content) {
        if (content != null) {
            owner.setContent(content.getItems());
            if (owner.listener != null) {
                owner.listener.onBannerContentLoaded();
            }
        }
    }

    @Override
    public void onFailure() {
        if (owner.listener != null) {
            owner.listener.onBannerContentLoadFailed();
        }
    }
}
