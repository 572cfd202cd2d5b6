/*
 * Handles taps on the dialog's about view by disabling it and running a 150 ms click animation,
 * after which BannerAnimationListener continues.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class AboutClickListener implements View.OnClickListener
{
    final FamilyFeedDialog host;

    AboutClickListener(FamilyFeedDialog dialog)
    {
        this.host = dialog;
    }

    public void onClick(View v)
    {
        // The view stays unclickable until BannerAnimationListener.onAnimationEnd turns it back
        // on, so repeated taps cannot start more animations or open more dialogs.
        this.host.aboutView.setClickable(false);
        AnimationHelper.animateClick(this.host.aboutView, 150, new BannerAnimationListener(this));
    }
}
