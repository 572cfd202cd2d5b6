package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

/**
 * Both callbacks do nothing, so the owning adapter is never notified.
 */
class BannerImageLoadCallback implements com.squareup.imagelib.l {

    final BannerPagerAdapter owner;

    BannerImageLoadCallback(BannerPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }
}
