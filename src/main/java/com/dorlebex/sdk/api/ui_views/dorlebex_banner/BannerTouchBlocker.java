/*
 * Touch listener that returns true for every event, so it consumes all touches on its view and
 * they never reach the view's normal touch handling.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchBlocker implements View.OnTouchListener {
    final DorlebexBannerView banner;

    BannerTouchBlocker(final DorlebexBannerView banner) {
        this.banner = banner;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        return true;
    }
}
