/*
 * Follows the close animation that PanelLayoutCallback starts once layout is measured: the handle
 * animates when it begins, and the handle images load when it ends.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class PanelLayoutAnimationListener implements Animator.AnimatorListener {
    private final PanelLayoutCallback layoutCallback;

    PanelLayoutAnimationListener(PanelLayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        // do nothing
    }

    /**
     * Images load only after the panel has reached its position, and also after a cancel, since
     * Animator calls onAnimationEnd in that case too.
     */
    @Override
    public void onAnimationEnd(Animator arg0) {
        // load the handle view images
        layoutCallback.panelWidget.loadHandleImages();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        // animate the handle view
        AnimationHelper.animateHandle(layoutCallback.panelWidget.handleView, null);
    }
}
