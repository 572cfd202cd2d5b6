/*
 * When the expandable panel's animation finishes, forwards to the widget's onHandleClicked.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

class PanelStateCallback implements ExpandablePanel.AnimationEndCallback {
    private final BasePanelView panelWidget;

    PanelStateCallback(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onFinished() {
        panelWidget.onHandleClicked();
    }
}
