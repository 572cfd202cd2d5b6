/*
 * Once the expandable panel's images have loaded, animates the handle view with AnimationHelper
 * and hands that animation's events to PanelCloseListener, which finishes the closed state.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class PanelCloseAnimator implements ExpandablePanel.ImagesLoadedCallback {
    final BasePanelView panelWidget;

    PanelCloseAnimator(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onImagesLoaded() {
        // animate the handle view
        AnimationHelper.animateView(
                panelWidget.handleView, 350, 0, new PanelCloseListener(this));
    }
}
