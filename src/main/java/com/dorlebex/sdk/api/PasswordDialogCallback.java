package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.dialogs.PasswordDialog;

/**
 * Forwards the password dialog's result unchanged to the wrapped parental lock listener.
 */
final class PasswordDialogCallback implements PasswordDialog.DialogResultListener {

    final FeedClickRouter.ParentalLockListener callback;

    PasswordDialogCallback(FeedClickRouter.ParentalLockListener baseCallback) {
        callback = baseCallback;
    }

    @Override
    public void onResult(boolean result) {
        callback.onResult(result);
    }
}
