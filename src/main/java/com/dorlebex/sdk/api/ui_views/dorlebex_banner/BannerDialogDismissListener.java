/*
 * When the parental-lock dialog is dismissed, reloads the banner's parental lock image through the
 * owning callback's click listener, so the icon refreshes after the dialog closes.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.DialogInterface;

class BannerDialogDismissListener implements DialogInterface.OnDismissListener {
    final BannerLockAnimationCallback callback;

    BannerDialogDismissListener(final BannerLockAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        callback.clickListener.banner.loadParentalLockImage();
    }
}
