/*
 * Forwards a dialog's boolean result to the parental-lock listener's onResult, where true opens
 * the content; the callback must not be null.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.dialogs.DialogView;

final class LockDialogResultHandler implements DialogView.DialogResultListener {

    final FeedClickRouter.ParentalLockListener callback;

    LockDialogResultHandler(FeedClickRouter.ParentalLockListener baseCallback) {
        callback = baseCallback;
    }

    @Override
    public void onResult(boolean result) {
        callback.onResult(result);
    }
}
