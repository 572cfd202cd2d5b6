/*
 * Makes the parental lock view unclickable and plays a 150 ms pop animation on it, handing this
 * listener to BannerView2LockAnimationCallback.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class ParentalLockClickListener implements View.OnClickListener {
    final BannerView2 owner;

    ParentalLockClickListener(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.parentalLockView.setClickable(false);
        AnimationHelper.animatePop(owner.parentalLockView, 150, new BannerView2LockAnimationCallback(this));
    }
}
