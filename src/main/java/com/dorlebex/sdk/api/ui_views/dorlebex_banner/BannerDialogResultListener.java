/*
 * Reloads the banner's parental lock image whenever the lock dialog reports a result; the boolean
 * is not inspected, so both outcomes trigger the same reload.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView.DialogResultListener;

class BannerDialogResultListener implements DialogResultListener {
    final BannerLockAnimationCallback callback;

    BannerDialogResultListener(final BannerLockAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final boolean result) {
        callback.clickListener.banner.loadParentalLockImage();
    }
}
