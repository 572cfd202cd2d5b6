/*
 * After the delay, sets the panel's isVisible flag back to true and asks the event tracker to send
 * events; any exception in either step is ignored.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.events.EventTracker;

class ReenableClickTask implements Runnable {
    final PanelItemClickListener parent;

    ReenableClickTask(PanelItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            parent.parent.isVisible = true;
            EventTracker.getInstance(parent.parent.getContext()).sendEvents();
        } catch (Exception e) {
        }
    }
}
