package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.DialogInterface;

import com.dorlebex.sdk.api.general.utils.PreferenceStore;

/**
 * After the parental lock dialog closes, refreshes the lock icon and lets the button open a dialog
 * again.
 */
class ParentalLockDismissListener implements DialogInterface.OnDismissListener {
    private final ParentalLockClickListener parentalLockClick;

    ParentalLockDismissListener(ParentalLockClickListener parentalLockClick) {
        this.parentalLockClick = parentalLockClick;
    }

    /**
     * Locked means the stored key exists; any non-null value, even empty, counts as locked.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // recompute lock state when closing the dialog
        String parentalLockCode =
                PreferenceStore.getString(
                        parentalLockClick.panelWidget.getContext(), "PARENTAL_LOCK_ACTIVE_KEY");

        // make sure we have a valid string, else revert back
        boolean locked = parentalLockCode != null;

        // set the parental lock state
        parentalLockClick.panelWidget.parentalLockButton.setLocked(locked);
        // Reset after the icon update so the next click can open the dialog again.
        parentalLockClick.panelWidget.wasOpened = false;
    }
}
