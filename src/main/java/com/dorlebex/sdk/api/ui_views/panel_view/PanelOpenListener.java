/*
 * Wraps the open animation: content loading starts when it begins, and the opened state is
 * recorded when it ends.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

class PanelOpenListener implements Animator.AnimatorListener {
    private final BasePanelView panelWidget;

    PanelOpenListener(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        // do nothing
    }

    /**
     * The handle state and both flags are set before onPanelViewExpanded fires, so a listener
     * reading expanded or transitioning sees the final values.
     */
    @Override
    public void onAnimationEnd(Animator arg0) {
        panelWidget.handleView.setState(
                ExpandablePanel.PanelState.OPENED);
        panelWidget.expanded = true;

        // change transition flag
        panelWidget.transitioning = false;

        if (panelWidget.panelEventListener != null) {
            // fire panelWidget expanded event
            panelWidget.panelEventListener.onPanelViewExpanded();
        }
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        // do nothing
    }

    /**
     * resetHandle runs at animation start, so the content load overlaps the animation instead of
     * waiting for it.
     */
    @Override
    public void onAnimationStart(Animator arg0) {
        // prepare the panel content
        panelWidget.resetHandle();
    }
}
