/*
 * Handles a tap on the banner's about view by making it unclickable and animating it with a
 * duration argument of 150; BannerAboutAnimationCallback re-enables it and opens the dialog.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class BannerAboutClickListener implements View.OnClickListener {
    final DorlebexBannerView banner;

    BannerAboutClickListener(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(final View view) {
        // Disabled before animating so further taps cannot start more animations or dialogs until
        // the callback re-enables it.
        banner.aboutView.setClickable(false);
        AnimationHelper.animate(banner.aboutView, 150, new BannerAboutAnimationCallback(this));
    }
}
