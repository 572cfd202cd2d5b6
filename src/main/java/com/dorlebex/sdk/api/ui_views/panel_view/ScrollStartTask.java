/*
 * Runs after the first delay and animates the list back by the hint offset.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

class ScrollStartTask implements Runnable {

    final RecyclerPanelView panel;

    ScrollStartTask(RecyclerPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.smoothScrollStep();
    }
}
