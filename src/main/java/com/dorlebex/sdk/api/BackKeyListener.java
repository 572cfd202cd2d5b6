/*
 * A key listener for FamilyFeedDialog that returns the same result for every key event it
 * receives.
 */
package com.dorlebex.sdk.api;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
        implements DialogInterface.OnKeyListener {
    final FamilyFeedDialog host;

    BackKeyListener(FamilyFeedDialog dialog) {
        this.host = dialog;
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if ((event.getAction() == 0) && (keyCode == 4)) {
        }
        // Returning true for every key and action marks each event as handled, so the dialog's own
        // key handling never runs.
        return true;
    }
}
