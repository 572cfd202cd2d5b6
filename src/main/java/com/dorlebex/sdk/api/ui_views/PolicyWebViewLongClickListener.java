package com.dorlebex.sdk.api.ui_views;

import android.view.View;

/** Swallows long presses on the privacy page, so that no text selection starts. */
class PolicyWebViewLongClickListener implements View.OnLongClickListener {

    final DorlebexBottomBar bar;

    PolicyWebViewLongClickListener(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
