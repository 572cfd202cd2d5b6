package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.ContentLoadListener;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * Sends load failures to the banner listener if one is set; null content is ignored.
 */
class BannerContentCallback implements ContentLoadListener {
    final DorlebexBannerView banner;

    BannerContentCallback(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onContentLoadFailed() {
        if (banner.bannerListener != null) {
            banner.bannerListener.onBannerContentLoadFailed();
        }
    }

    @Override
    public void onContentLoaded(final BannerContent content) {
        if (content != null) {
            banner.setContent(content.getItems());
        }
    }
}
