/*
 * Same shape as PanelHandler: it is bound to the looper passed in, holds the widget, and its
 * handleMessage ignores every Message.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

class PanelSecondaryHandler extends DensityUtils.LooperHandler {

    private final BasePanelView panelWidget;

    PanelSecondaryHandler(BasePanelView panelWidget, Looper mainLooper) {
        super(mainLooper);
        this.panelWidget = panelWidget;
    }

    @Override
    public void handleMessage(Message msg) {
        // do nothing
    }
}
