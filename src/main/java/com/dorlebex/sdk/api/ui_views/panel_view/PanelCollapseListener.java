/*
 * Drives the collapse: the handle animates when the animation starts, and when it ends the widget
 * returns to its default state and pending events are sent.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class PanelCollapseListener implements Animator.AnimatorListener {
    private final BasePanelView panelWidget;

    PanelCollapseListener(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator arg0) {

        // make sure panel is brought to the default state
        panelWidget.onPanelCollapsed();
        // Events are sent only after onPanelCollapsed has run; a cancelled animation still reaches
        // onAnimationEnd, because Android's Animator calls it after onAnimationCancel.
        EventTracker.getInstance(panelWidget.getContext()).sendEvents();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        // animate the handle view
        AnimationHelper.animateHandle(
                panelWidget.handleView, null);
    }
}
