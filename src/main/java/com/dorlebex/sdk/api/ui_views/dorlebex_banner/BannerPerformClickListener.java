/*
 * Click listener that forwards a tap on its view to the banner's about view, which then runs its
 * own click handling.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

class BannerPerformClickListener implements View.OnClickListener {
    final DorlebexBannerView banner;

    BannerPerformClickListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(final View view) {
        banner.aboutView.performClick();
    }
}
