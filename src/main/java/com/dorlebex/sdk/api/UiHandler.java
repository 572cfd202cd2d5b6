/*
 * A handler tied to a given Looper that keeps a reference to its FamilyFeedDialog, and its
 * handleMessage does nothing with any message.
 */
package com.dorlebex.sdk.api;

import android.os.Looper;
import android.os.Message;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

class UiHandler extends DensityUtils.LooperHandler {
    final FamilyFeedDialog host;

    UiHandler(FamilyFeedDialog dialog, Looper looper) {
        super(looper);
        this.host = dialog;
    }

    public void handleMessage(Message message) {
    }
}
