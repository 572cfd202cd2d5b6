/*
 * When the lock dialog is dismissed, reloads the banner's parental lock image through the
 * callback's ParentalLockClickListener and its owner.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.DialogInterface;

class BannerView2LockDismissListener implements DialogInterface.OnDismissListener {

    final BannerView2LockAnimationCallback owner;

    BannerView2LockDismissListener(BannerView2LockAnimationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        owner.banner.owner.loadParentalLockImage();
    }
}
