/*
 * On each touch, asks the web view's parent not to intercept the gesture, so the page scrolls
 * itself.
 */
package com.dorlebex.sdk.api.ui_views;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the grid from taking the privacy page's scroll gestures. */
class PolicyWebViewTouchListener implements View.OnTouchListener {

    final DorlebexBottomBar bar;

    PolicyWebViewTouchListener(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event to the web view's own handling.
        return false;
    }
}
