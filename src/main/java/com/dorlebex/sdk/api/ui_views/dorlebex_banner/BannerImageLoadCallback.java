/*
 * Picasso load callback bound to a BannerPagerAdapter; it reacts to neither a successful nor a
 * failed image load.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

class BannerImageLoadCallback implements com.squareup.picasso.Callback {

    final BannerPagerAdapter owner;

    BannerImageLoadCallback(BannerPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
