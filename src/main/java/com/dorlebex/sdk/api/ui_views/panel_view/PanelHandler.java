/*
 * A handler bound to the looper passed in; handleMessage ignores every Message, so nothing sent to
 * it as a message has any effect.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

class PanelHandler extends DensityUtils.LooperHandler {
    private final BasePanelView panelWidget;

    PanelHandler(BasePanelView panelWidget, Looper mainLooper) {
        super(mainLooper);
        this.panelWidget = panelWidget;
    }

    @Override
    public void handleMessage(Message msg) {
        // do nothing
    }
}
