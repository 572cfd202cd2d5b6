/*
 * Passes a tap on the privacy page's cross to the bar's slide animation.
 */
package com.dorlebex.sdk.api.ui_views;

import android.view.View;

/** The privacy page's cross: slides the page closed. */
class CloseButtonClickListener implements View.OnClickListener {

    final DorlebexBottomBar bar;

    CloseButtonClickListener(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        // The guard lets the slide run only while the page is showing.
        if (bar.isSlidingPanelVisible()) {
            bar.animateSlide();
        }
    }
}
