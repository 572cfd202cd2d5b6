/*
 * Handles clicks on a PanelButton by notifying its listener and, for animation type 1, animating
 * the clicked view according to the panel type.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

/**
 * Listener for panel single click events
 */
class PanelButtonClickListener implements View.OnClickListener {

    /** Reference to panel view */
    final PanelButton panelView;

    PanelButtonClickListener(final PanelButton panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onClick(View v) {

        // Calling the interface's methods
        if (panelView.listener != null) {
            // onOpen is called on every click; this listener never calls onClose.
            panelView.listener.onOpen();
        }

        // Any animation type other than 1 skips the animation.
        switch (panelView.animationType) {
            case 1:
                AnimationHelper
                    .animate(v, panelView.panelType, new PanelAnimatorListener(this));
                break;

        }
    }

}
