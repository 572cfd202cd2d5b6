package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.os.Looper;
import android.os.Message;
import com.dorlebex.sdk.api.general.utils.DensityUtils;

/**
 * LooperHandler implementation for the outer BannerView.
 * Its handleMessage method is left empty.
 */
class BannerViewHandler extends DensityUtils.LooperHandler {

    /**
     * The outer BannerView instance.
     */
    final BannerView owner;

    /**
     * Constructs a new BannerViewHandler.
     *
     * @param owner The outer BannerView instance
     * @param looper The Looper to associate with this handler
     */
    BannerViewHandler(BannerView owner, Looper looper) {
        // The looper chosen by the caller decides which thread handleMessage runs on, but messages
        // are consumed with no effect either way.
        super(looper);
        // The owner is stored here although the empty handleMessage never reads it.
        this.owner = owner;
    }

    /**
     * Handles messages from the message queue.
     * Does nothing.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
