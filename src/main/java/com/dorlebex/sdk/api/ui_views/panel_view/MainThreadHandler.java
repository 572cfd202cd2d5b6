/*
 * A handler bound to the looper it is given; RecyclerPanelView creates it on the main looper and
 * posts its delayed scroll tasks through it.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

@SuppressLint("HandlerLeak")
class MainThreadHandler extends DensityUtils.LooperHandler {
    final RecyclerPanelView panel;

    MainThreadHandler(RecyclerPanelView panel, Looper looper) {
        super(looper);
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
