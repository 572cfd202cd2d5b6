package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final BannerView2 owner;

    TouchBlocker(BannerView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Attached to the banner root; consumes every touch that reaches it.
        return true; // Do not bubble touch events to pager views
    }
}
