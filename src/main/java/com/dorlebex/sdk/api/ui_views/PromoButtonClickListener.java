package com.dorlebex.sdk.api.ui_views;

import android.view.View;

/** Slides the bottom bar's privacy page open or closed. */
class PromoButtonClickListener implements View.OnClickListener {

    final DorlebexBottomBar bar;

    PromoButtonClickListener(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        bar.animateSlide();
    }
}
