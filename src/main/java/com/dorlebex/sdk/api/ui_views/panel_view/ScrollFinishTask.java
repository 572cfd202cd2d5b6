/*
 * Ends the scroll hint: it removes the touch blocker and turns item clicks back on.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

class ScrollFinishTask implements Runnable {
    final RecyclerPanelView panel;

    ScrollFinishTask(RecyclerPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.recyclerView.setOnTouchListener(null);
        panel.adapter.setClickEnabled(true);
    }
}
