/*
 * Animator listener that reports the end of the panel's click animation to the panel's
 * AnimationEndCallback; start, repeat and cancel are ignored.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

class PanelAnimationEndListener implements Animator.AnimatorListener {
    final ExpandablePanel panel;

    PanelAnimationEndListener(ExpandablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The callback is optional, so a null listener just skips the report.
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
