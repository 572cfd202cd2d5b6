/*
 * Click listener that setupViews sets on the whole panel; each click starts the panel's click
 * animation for the clicked view.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final ExpandablePanel panel;

    PanelClickListener(ExpandablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        this.panel.animateClick(v);
    }
}
