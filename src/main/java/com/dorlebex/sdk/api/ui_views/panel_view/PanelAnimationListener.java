/*
 * Animator listener used when the animation type is 1; when the click animation ends it calls the
 * panel's AnimationEndCallback, while start, repeat and cancel do nothing.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

class PanelAnimationListener implements Animator.AnimatorListener {
    final ExpandablePanel panel;

    PanelAnimationListener(ExpandablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is read when the animation ends, so if it was replaced during the
        // animation, the new one is called.
        if (this.panel.listener != null) {
            this.panel.listener.onFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
