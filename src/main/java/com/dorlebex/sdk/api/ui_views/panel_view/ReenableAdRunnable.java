/*
 * Ends the click cooldown started by PanelWidgetItemClickListener by restoring isVisible, then
 * sends tracked events.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.events.EventTracker;

class ReenableAdRunnable implements Runnable {
    private final PanelWidgetItemClickListener listener;

    ReenableAdRunnable(PanelWidgetItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The flag is set before sendEvents, so it is restored even if sending throws; any
        // exception is swallowed.
        try {
            listener.panelWidget.isVisible = true;
            EventTracker.getInstance(listener.panelWidget.getContext()).sendEvents();
        } catch (Exception ignored) {
        }
    }
}
