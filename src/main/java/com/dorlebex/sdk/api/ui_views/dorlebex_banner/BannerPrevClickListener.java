/*
 * Handles a tap on the previous view by making it unclickable and animating it through
 * AnimationUtils; BannerPrevAnimationListener restores clickability and steps the pager back
 * afterward.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.utils.AnimationUtils;

class BannerPrevClickListener implements View.OnClickListener {
    final DorlebexBannerView banner;

    BannerPrevClickListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(final View view) {
        banner.previousView.setClickable(false);
        AnimationUtils.animate(banner.previousView, new BannerPrevAnimationListener(this));
    }
}
