package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;

/**
 * Reloads the lock image on any result, approved or not, so it matches the stored lock state.
 */
class BannerDialogResultListener3 implements DialogView.DialogResultListener {

    final BannerClickHandler owner;

    BannerDialogResultListener3(BannerClickHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onResult(boolean approved) {

        owner.banner.owner.loadParentalLockImage();
    }
}
