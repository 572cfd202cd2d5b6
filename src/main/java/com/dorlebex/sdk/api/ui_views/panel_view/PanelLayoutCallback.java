package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.DensityUtils;

/**
 * Runs after measuring, since animatePanelClose needs real view sizes to place the panel for its type.
 */
class PanelLayoutCallback implements DensityUtils.LayoutReadyListener {
    final BasePanelView panelWidget;

    PanelLayoutCallback(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onLayoutReady() {
        // now that we have the view measured, adapt the panelWidget
        AnimationHelper.animatePanelClose(
                panelWidget.contentLayout,
                0,
                panelWidget.panelLayout,
                panelWidget.panelType,
                new PanelLayoutAnimationListener(this));
    }
}
