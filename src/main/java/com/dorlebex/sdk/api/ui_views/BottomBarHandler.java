package com.dorlebex.sdk.api.ui_views;

import android.os.Looper;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

/** The bottom bar's handler on the main looper. */
class BottomBarHandler extends DensityUtils.LooperHandler {

    final DorlebexBottomBar bar;

    BottomBarHandler(DorlebexBottomBar bar, Looper looper) {
        super(looper);
        this.bar = bar;
    }
}
