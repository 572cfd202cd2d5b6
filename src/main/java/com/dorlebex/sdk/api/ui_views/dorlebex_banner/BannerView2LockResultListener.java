/*
 * Reloads the banner's parental lock image whenever the lock dialog reports a result, whether
 * approved or not, so the icon can reflect the outcome.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;

class BannerView2LockResultListener implements DialogView.DialogResultListener {

    final BannerView2LockAnimationCallback owner;

    BannerView2LockResultListener(BannerView2LockAnimationCallback owner) {
        this.owner = owner;
    }


    @Override
    public void onResult(boolean approved) {

        owner.banner.owner.loadParentalLockImage();
    }
}
