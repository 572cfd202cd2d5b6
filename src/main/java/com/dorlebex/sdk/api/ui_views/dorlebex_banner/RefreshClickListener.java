/*
 * Makes the refresh button unclickable and starts its rotation; RefreshAnimationListener
 * re-enables it and advances the pager when the rotation ends.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class RefreshClickListener implements View.OnClickListener {
    final BannerView2 owner;

    RefreshClickListener(BannerView2 v) {
        this.owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.refreshButton.setClickable(false);
        AnimationHelper.animateRotate(owner.refreshButton, new RefreshAnimationListener(this));
    }

}
