/*
 * Makes a tap on the label act as a tap on the install button, running whatever click listener it
 * has.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.View;

class LabelClickListener implements View.OnClickListener {
    final BannerView2 owner;

    LabelClickListener(BannerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.installButton.performClick();
    }
}
