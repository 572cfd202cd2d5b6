/*
 * Handler bound to the given Looper that keeps a reference to its banner; its handleMessage is
 * overridden to do nothing with incoming messages.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils.LooperHandler;

class BannerHandler extends LooperHandler {
    final DorlebexBannerView banner;

    BannerHandler(final DorlebexBannerView banner, final Looper looper) {
        super(looper);
        this.banner = banner;
    }

    @Override
    public void handleMessage(final Message message) {
    }
}
