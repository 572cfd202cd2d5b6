/*
 * Handles a tap on the next view by making it unclickable and animating it through AnimationUtils;
 * BannerNextAnimationListener re-enables it and advances the pager when the animation ends.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.utils.AnimationUtils;

class BannerNextClickListener implements View.OnClickListener {
    final DorlebexBannerView banner;

    BannerNextClickListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(final View view) {
        banner.nextView.setClickable(false);
        AnimationUtils.animate(banner.nextView, new BannerNextAnimationListener(this));
    }
}
