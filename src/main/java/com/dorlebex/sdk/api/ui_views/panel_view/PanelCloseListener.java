/*
 * Finishes the panel's closed state around the handle animation that PanelCloseAnimator starts.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

class PanelCloseListener implements Animator.AnimatorListener {
    private final PanelCloseAnimator closeAnimator;

    PanelCloseListener(PanelCloseAnimator closeAnimator) {
        this.closeAnimator = closeAnimator;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // At the end the widget is marked collapsed and no longer transitioning before
        // onPanelReady fires, so a listener already sees the settled flags.
        closeAnimator.panelWidget.expanded = false;

        // change transition flag
        closeAnimator.panelWidget.transitioning = false;

        if (closeAnimator.panelWidget.panelEventListener != null) {
            // fire panelWidget ready event
            closeAnimator.panelWidget.panelEventListener.onPanelReady();
        }
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        // The handle switches to CLOSED as soon as the animation starts, not when it ends.
        closeAnimator.panelWidget.handleView.setState(
                ExpandablePanel.PanelState.CLOSED);
    }
}
