/*
 * Touch listener that swallows touches on the list while the scroll hint plays.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.view.MotionEvent;
import android.view.View;

class RecyclerTouchBlocker implements View.OnTouchListener {
    final RecyclerPanelView panel;

    RecyclerTouchBlocker(RecyclerPanelView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each event, so the RecyclerView never handles it and cannot be
        // scrolled by hand.
        return true;
    }
}
