package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;

/**
 * Updates the lock icon as soon as the dialog reports a change, before it is dismissed.
 */
class ParentalLockResultListener implements DialogView.DialogResultListener {
    private final ParentalLockClickListener parentalLockClick;

    ParentalLockResultListener(ParentalLockClickListener parentalLockClick) {
        this.parentalLockClick = parentalLockClick;
    }

    /**
     * The hasLock argument is ignored; the state is read again from the stored key for the same
     * rule as on dismiss.
     */
    @Override
    public void onResult(boolean hasLock) {


        // recompute lock state when the lock changes
        String parentalLockCode =
                PreferenceStore.getString(
                        parentalLockClick.panelWidget.getContext(), "PARENTAL_LOCK_ACTIVE_KEY");

        // make sure we have a valid string, else revert back
        boolean locked = parentalLockCode != null;

        // set the parental lock state
        parentalLockClick.panelWidget.parentalLockButton.setLocked(locked);
    }
}
