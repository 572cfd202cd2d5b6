/*
 * Handles a tap on the parental lock view by making it unclickable and animating it with a
 * duration argument of 150; BannerLockAnimationCallback re-enables it and may open the lock
 * dialog.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class BannerLockClickListener implements View.OnClickListener {
    final DorlebexBannerView banner;

    BannerLockClickListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(final View view) {
        banner.parentalLockView.setClickable(false);
        AnimationHelper.animate(banner.parentalLockView, 150, new BannerLockAnimationCallback(this));
    }
}
