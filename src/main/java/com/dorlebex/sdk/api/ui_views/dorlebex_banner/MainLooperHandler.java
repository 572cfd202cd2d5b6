/*
 * A handler on the main looper that BannerView2 uses only to post and clear delayed runnables such
 * as the click cooldown; handleMessage ignores every message.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils.LooperHandler;

class MainLooperHandler extends LooperHandler {
    private final BannerView2 owner;

    MainLooperHandler(BannerView2 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    // ======================================================
    // Overrides
    // ======================================================

    @Override
    public void handleMessage(Message msg) {
        // no messages are handled
    }
}
