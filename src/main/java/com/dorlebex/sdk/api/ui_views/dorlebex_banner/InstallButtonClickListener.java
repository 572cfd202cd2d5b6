/*
 * Makes the install button unclickable while its 150 ms pop animation runs;
 * InstallAnimationCallback re-enables it and performs the item click.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class InstallButtonClickListener implements View.OnClickListener {
    final BannerView2 owner;

    InstallButtonClickListener(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.installButton.setClickable(false);
        AnimationHelper.animatePop(owner.installButton, 150, new InstallAnimationCallback(this));
    }
}
